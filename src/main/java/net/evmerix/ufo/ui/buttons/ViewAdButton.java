/*
 * Shows a button that asks the app components to show an ad. A press is ignored while the button
 * is locked.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class ViewAdButton extends LockableButton {
    
    public ViewAdButton(OmiGameRenderer game, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("adbuttonidle"), x, y);
        
        _idleAnimation = game.GetResources().GetAnimation("adbuttonidle");
        _pressedAnimation = game.GetResources().GetAnimation("adbuttonpressed");
    }
    
    @Override
    protected void Pressed() {
        // Callers such as ViewAdBar lock the button when no ad may be shown, so this check is what
        // blocks the request.
        if(_locked) return;
        
        MainGameAppAdapter.GetAppComponents().ShowAd(0);
    }
}
