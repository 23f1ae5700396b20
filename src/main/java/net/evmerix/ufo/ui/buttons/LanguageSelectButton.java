/*
 * Lockable menu button whose press asks the game's UI to open the language selection screen. It
 * holds the renderer so that Pressed can reach the UI later.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class LanguageSelectButton extends LockableButton {

    private OmiGameRenderer _game;

    public LanguageSelectButton(OmiGameRenderer game, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("languagebuttonidle"), x, y);
        _game = game;
        _idleAnimation = game.GetResources().GetAnimation("languagebuttonidle");
        _pressedAnimation = game.GetResources().GetAnimation("languagebuttonpressed");
    }

    @Override
    protected void Pressed() {
        _game.GetUI().ShowLanguageSelect();
    }
}
