/*
 * Lockable button that asks the platform layer to open app rating and records in the game data
 * that the player pressed it.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class RateAppButton extends LockableButton {

    private OmiGameRenderer _omiGame;

    public RateAppButton (OmiGameRenderer omiGame, float x, float y) {
        super(omiGame,omiGame.GetResources(),omiGame.GetResources().GetAnimation("ratebuttonidle"),x,y);
        _omiGame = omiGame;
        _idleAnimation = omiGame.GetResources().GetAnimation("ratebuttonidle");
        _pressedAnimation = omiGame.GetResources().GetAnimation("ratebuttonidlepressed");
    }

    @Override
    protected void Pressed() {
        MainGameAppAdapter.GetAppComponents().RateApp();
        // The flag is set straight after the request, whatever the player does in the rating flow.
        _omiGame.GetGameData().RateAppPressed = true;
    }
}
