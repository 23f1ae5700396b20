/*
 * Lockable button that asks the player for a promo code in a text dialog and hands the entered
 * text to the promo service. A one-second guard blocks repeated presses.
 */
package net.evmerix.ufo.ui.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class PromoButton extends LockableButton {
    private OmiGameRenderer _omiGame;
    /**
     * Millisecond timestamp up to which presses are ignored; a value of 0 lets the next press
     * through.
     */
    private long _nextAllowedPromoPressTime;

    public PromoButton(OmiGameRenderer omiGame, float x, float y) {
        super(omiGame, omiGame.GetResources(), omiGame.GetResources().GetAnimation("promobuttonidle"), x, y);
        _omiGame = omiGame;
        _idleAnimation = omiGame.GetResources().GetAnimation("promobuttonidle");
        _pressedAnimation = omiGame.GetResources().GetAnimation("promobuttonpressed");

        _nextAllowedPromoPressTime = 0;
    }

    @Override
    protected void Pressed() {
        // Example: a press at 5000 ms sets the limit to 6000, so any press up to and including
        // 6000 is ignored.
        if (TimeUtils.millis() > _nextAllowedPromoPressTime) {
            _nextAllowedPromoPressTime = TimeUtils.millis() + 1000;
            // The dialog request is posted to the application loop instead of being opened inside
            // the press handler.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Gdx.input.getTextInput(new Input.TextInputListener() {
                        @Override
                        public void input(String s) {
                            _omiGame.GetNetManager().GetPromoService().RedeemPromoCode(s);
                        }

                        @Override
                        public void canceled() {
                            // Cancelling clears the limit so the dialog can be reopened at once,
                            // while a submitted code still has to wait out the one second.
                            _nextAllowedPromoPressTime = 0;
                        }
                    }, "Promo Code", "", "");
                }
            });
        }
    }
}
