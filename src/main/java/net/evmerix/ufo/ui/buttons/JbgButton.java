/*
 * Lockable button that hands its action to the platform layer: a press calls OpenDeveloperGamesUrl
 * on the app components, which it fetches statically from MainGameAppAdapter.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class JbgButton extends LockableButton {
    public JbgButton(OmiGameRenderer omiGame, float x, float y) {
        super(omiGame,omiGame.GetResources(), omiGame.GetResources().GetAnimation("jbgbuttonidle"), x, y);
        _idleAnimation = omiGame.GetResources().GetAnimation("jbgbuttonidle");
        _pressedAnimation = omiGame.GetResources().GetAnimation("jbgbuttonpressed");
    }

    @Override
    protected void Pressed() {
        MainGameAppAdapter.GetAppComponents().OpenDeveloperGamesUrl();
    }
}
