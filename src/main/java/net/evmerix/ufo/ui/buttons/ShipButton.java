/*
 * Lockable menu button that opens the ship selection screen through the game's UI when pressed,
 * switching between its idle and pressed artwork.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class ShipButton extends LockableButton {
    private OmiGameRenderer _omiGame;

    public ShipButton(OmiGameRenderer omiGame, float x, float y) {
        super(omiGame, omiGame.GetResources(), omiGame.GetResources().GetAnimation("shipbuttonidle"), x, y);
        _omiGame = omiGame;
        _idleAnimation = omiGame.GetResources().GetAnimation("shipbuttonidle");
        _pressedAnimation = omiGame.GetResources().GetAnimation("shipbuttonpressed");
    }

    @Override
    protected void Pressed() {
        // A locked button ignores the press, so ship selection cannot open while the lock is set.
        if (!_locked) {
            _omiGame.GetUI().ShowShipSelect();
        }
    }
}
