/*
 * Lockable button that starts play: on the first run it shows the tutorial, and after that it
 * restarts the game directly.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class PlayButton extends LockableButton {
    private OmiGameRenderer _omiGame;

    public PlayButton(OmiGameRenderer omiGame, float x, float y) {
        super(omiGame, omiGame.GetResources(), omiGame.GetResources().GetAnimation("playbuttonidle"), x, y);
        _omiGame = omiGame;
        _idleAnimation = omiGame.GetResources().GetAnimation("playbuttonidle");
        _pressedAnimation = omiGame.GetResources().GetAnimation("playbuttonpressed");
    }

    @Override
    protected void Pressed() {
        if (!_locked) {
            // Until the game data marks the tutorial as viewed, every unlocked press leads to the
            // tutorial instead of a new round.
            if (!_omiGame.GetGameData().TutorialViewed) {
                _omiGame.GetUI().ShowTutorial();
            } else {
                _omiGame.Restart();
            }
        }
    }
}
