/*
 * Lockable menu button whose press asks the game's UI to show the credits screen. It keeps the
 * renderer so that Pressed can reach the UI long after construction.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class CreditsButton extends LockableButton {
    private OmiGameRenderer _game;

    public CreditsButton(OmiGameRenderer game, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("creditsbuttonidle"), x, y);
        _game = game;
        _idleAnimation = game.GetResources().GetAnimation("creditsbuttonidle");
        _pressedAnimation = game.GetResources().GetAnimation("creditsbuttonpressed");
    }

    @Override
    protected void Pressed() {
        _game.GetUI().ShowCredits();
    }
}
