/*
 * Purchase button drawn with the buy artwork plus a price label. The label is added to the
 * button's element list at construction and can be updated afterwards through SetPriceText.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.Button;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.ufo.core.OmiGameRenderer;

public class LockedButton extends Button {

    private TextEntity _text;

    public LockedButton(OmiGameRenderer game, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("buybuttonidle"), x, y);
        _idleAnimation = game.GetResources().GetAnimation("buybuttonidle");
        _pressedAnimation = game.GetResources().GetAnimation("buybuttonpressed");

        _text = new TextEntity(game.GetResources(), "$0.99", 136, 86);
        _buttonElements.add(_text);
    }

    public void SetPriceText(String priceText) {
        // Null or empty input falls back to the default price string, so the label is never left
        // blank; any other text is shown as given.
        if (priceText == null || priceText.length() == 0) {
            _text.SetText("$0.99");
        } else {
            _text.SetText(priceText);
        }
    }
}
