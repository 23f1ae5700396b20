/*
 * Back-navigation button that only supplies its idle and pressed artwork from the resources,
 * adding no press behaviour of its own beyond what the base Button provides.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.Button;
import net.evmerix.ufo.core.OmiGameRenderer;

public class BackButton extends Button {
    public BackButton(OmiGameRenderer omiGame, float x, float y) {
        super(omiGame, omiGame.GetResources(), omiGame.GetResources().GetAnimation("backbuttonidle"), x, y);
        _idleAnimation = omiGame.GetResources().GetAnimation("backbuttonidle");
        _pressedAnimation = omiGame.GetResources().GetAnimation("backbuttonpressed");
    }
}
