/*
 * Lockable button whose press asks the user email service, reached through the game's net manager,
 * to register an email. It keeps the renderer for that later lookup.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class RegisterEmailButton extends LockableButton {

    private OmiGameRenderer _omiGame;

    public RegisterEmailButton(OmiGameRenderer game, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("emailbuttonidle"), x, y);
        _omiGame = game;
        _idleAnimation = game.GetResources().GetAnimation("emailbuttonidle");
        _pressedAnimation = game.GetResources().GetAnimation("emailbuttonpressed");
    }

    @Override
    protected void Pressed() {
        _omiGame.GetNetManager().GetUserEmailService().RegisterEmail();
    }
}
