/*
 * Lockable button that opens a social page in the platform browser when pressed, taking the
 * address from the links service.
 */
package net.evmerix.ufo.ui.buttons;

import com.badlogic.gdx.Gdx;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class FacebookButton extends LockableButton {
    /**
     * Default address handed to GetLink together with the key facebook.
     */
    private static final String _facebookUrl = "https://www.facebook.com/";

    private OmiGameRenderer _omiGame;

    public FacebookButton(OmiGameRenderer omiGame, float x, float y) {
        super(omiGame, omiGame.GetResources(), omiGame.GetResources().GetAnimation("facebookbuttonidle"), x, y);
        _omiGame = omiGame;
        _idleAnimation = omiGame.GetResources().GetAnimation("facebookbuttonidle");
        _pressedAnimation = omiGame.GetResources().GetAnimation("facebookbuttonpressed");
    }

    @Override
    public void Pressed() {
        // Gdx.net.openURI passes the resolved address to the platform to open outside the game.
        Gdx.net.openURI(_omiGame.GetNetManager().GetLinksService().GetLink("facebook", _facebookUrl));
    }
}
