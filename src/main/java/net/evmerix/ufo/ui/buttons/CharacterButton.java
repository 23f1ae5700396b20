/*
 * Lockable menu button that asks the game's UI to open the character selection screen when
 * pressed, swapping between its idle and pressed artwork.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class CharacterButton extends LockableButton {
    private OmiGameRenderer _omiGame;

    public CharacterButton(OmiGameRenderer omiGame, float x, float y) {
        super(omiGame, omiGame.GetResources(), omiGame.GetResources().GetAnimation("characterbuttonidle"), x, y);
        _omiGame = omiGame;
        _idleAnimation = omiGame.GetResources().GetAnimation("characterbuttonidle");
        _pressedAnimation = omiGame.GetResources().GetAnimation("characterbuttonpressed");
    }

    @Override
    protected void Pressed() {
        // While the lock is set the press is swallowed, so the selection screen cannot open.
        if (!_locked) {
            _omiGame.GetUI().ShowCharacterSelect();
        }
    }
}
