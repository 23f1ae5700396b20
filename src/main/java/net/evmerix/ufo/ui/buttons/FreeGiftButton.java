/*
 * Lockable gift button that is neither drawn nor active while locked. Once unlocked, it opens the
 * free gift screen and counts each opening in the game data.
 */
package net.evmerix.ufo.ui.buttons;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class FreeGiftButton extends LockableButton {

    private OmiGameRenderer _omiGame;


    public FreeGiftButton(OmiGameRenderer omiGame, float x, float y) {
        super(omiGame, omiGame.GetResources(), omiGame.GetResources().GetAnimation("giftbuttonidle"), x, y);
        _omiGame = omiGame;
        _idleAnimation = omiGame.GetResources().GetAnimation("giftbuttonidle");
        _pressedAnimation = omiGame.GetResources().GetAnimation("giftbuttonpressed");
    }

    @Override
    public void Render(SpriteBatch spriteBatch, Vector2 offset) {
        // Skipping super.Render while locked hides the button completely rather than drawing a
        // locked look.
        if (!_locked) {
            super.Render(spriteBatch, offset);
        }
    }

    @Override
    protected void Pressed() {
        if (!_locked) {
            _omiGame.GetUI().ShowFreeGift();
            // The counter grows by one for each unlocked press, after the gift screen has been
            // requested.
            _omiGame.GetGameData().FreeGiftsOpened++;
        }
    }
}
