/*
 * Lockable button that opens the share screen for the current round, passing the round score and
 * the spine model data of the player's current character and ship.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class ShareButton extends LockableButton {

    private OmiGameRenderer _game;

    public ShareButton(OmiGameRenderer game, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("sharebuttonidle"), x, y);
        _idleAnimation = game.GetResources().GetAnimation("sharebuttonidle");
        _pressedAnimation = game.GetResources().GetAnimation("sharebuttonpressed");
        _game = game;
    }

    @Override
    public void Pressed() {
        // The values are read at press time, so the share screen gets the score and models as they
        // stand then.
        _game.GetUI().ShowShareScreen(_game.GetRoundScore(),
                _game.GetPlayer().GetCharacterModel().GetSpineModelData(),
                _game.GetPlayer().GetShipModel().GetSpineModelData());
    }
}
