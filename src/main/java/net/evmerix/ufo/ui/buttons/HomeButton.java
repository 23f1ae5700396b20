/*
 * Lockable button that returns the player to the title screen through the game's UI, switching
 * between its idle and pressed home artwork.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class HomeButton extends LockableButton {
    private OmiGameRenderer _game;

    public HomeButton(OmiGameRenderer game, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("homebuttonidle"), x, y);
        _game = game;
        _idleAnimation = game.GetResources().GetAnimation("homebuttonidle");
        _pressedAnimation = game.GetResources().GetAnimation("homebuttonpressed");
    }

    @Override
    protected void Pressed() {
        // A locked button ignores the press, so the title screen cannot be shown while the lock is
        // set.
        if (!_locked) {
            _game.GetUI().ShowTitle();
        }
    }
}
