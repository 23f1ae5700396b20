/*
 * Lockable button for restoring store purchases through the platform app components, reached
 * statically from MainGameAppAdapter.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class RestorePurchasesButton extends LockableButton {
    private OmiGameRenderer _game;

    public RestorePurchasesButton(OmiGameRenderer game, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("restorepurchasesidle"), x, y);
        _game = game;
        _idleAnimation = game.GetResources().GetAnimation("restorepurchasesidle");
        _pressedAnimation = game.GetResources().GetAnimation("restorepurchasespressed");
    }

    @Override
    protected void Pressed() {
        // If the store is not ready, the press only starts setup with the game's product ids, and
        // RestoreAppTransactions is not called on that press.
        if (MainGameAppAdapter.GetAppComponents().BusinessIsReady()) {
            MainGameAppAdapter.GetAppComponents().RestoreAppTransactions();
        } else {
            MainGameAppAdapter.GetAppComponents().SetupBusiness(_game.GetResources().GetProductIds());
        }
    }
}
