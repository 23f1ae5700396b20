/*
 * Plain button that only supplies the idle and pressed next artwork, adding no press behaviour
 * beyond the base Button.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.Button;
import net.evmerix.ufo.core.OmiGameRenderer;

public class NextButton extends Button {
    public NextButton(OmiGameRenderer game, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("nextbuttonidle"), x, y);
        _idleAnimation = game.GetResources().GetAnimation("nextbuttonidle");
        _pressedAnimation = game.GetResources().GetAnimation("nextbuttonpressed");
    }
}
