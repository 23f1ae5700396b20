/*
 * Lockable menu button that opens the settings screen through the game's UI, switching between its
 * idle and pressed options artwork.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class OptionsButton extends LockableButton {
    private OmiGameRenderer _game;

    public OptionsButton(OmiGameRenderer game, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("optionsbuttonidle"), x, y);
        _game = game;
        _idleAnimation = game.GetResources().GetAnimation("optionsbuttonidle");
        _pressedAnimation = game.GetResources().GetAnimation("optionsbuttonpressed");
    }

    @Override
    protected void Pressed() {
        // A locked button ignores the press, so settings cannot open while the lock is set.
        if (!_locked) {
            _game.GetUI().ShowSettings();
        }
    }
}
