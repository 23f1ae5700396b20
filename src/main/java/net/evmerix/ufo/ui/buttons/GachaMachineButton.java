/*
 * Plain, non-lockable button drawn with the spend-coins artwork. Pressing it asks the game's UI to
 * show the gacha machine screen, and no lock check stands in the way.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.Button;
import net.evmerix.ufo.core.OmiGameRenderer;

public class GachaMachineButton extends Button {

    private OmiGameRenderer _omiGame;

    public GachaMachineButton(OmiGameRenderer omiGame, float x, float y) {
        super(omiGame, omiGame.GetResources(), omiGame.GetResources().GetAnimation("spendcoinsbuttonidle"), x, y);
        _omiGame = omiGame;
        _idleAnimation = omiGame.GetResources().GetAnimation("spendcoinsbuttonidle");
        _pressedAnimation = omiGame.GetResources().GetAnimation("spendcoinsbuttonpressed");
    }

    @Override
    protected void Pressed() {
        _omiGame.GetUI().ShowGachaMachine();
    }
}
