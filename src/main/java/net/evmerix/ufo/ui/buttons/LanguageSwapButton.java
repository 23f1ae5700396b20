/*
 * Button bound to one language code. A press stores that code in the game data, switches the
 * active language in the resources, and tells the UI so that visible text can refresh.
 */
package net.evmerix.ufo.ui.buttons;

import net.evmerix.base.core.Language;
import net.evmerix.base.entities.LockableButton;
import net.evmerix.ufo.core.OmiGameRenderer;

public class LanguageSwapButton extends LockableButton {
    private Language.Code _languageCode;
    private OmiGameRenderer _game;

    public LanguageSwapButton(OmiGameRenderer game, Language.Code languageCode, float x, float y) {
        super(game, game.GetResources(), game.GetResources().GetAnimation("creditsbuttonidle"), x, y);
        _languageCode = languageCode;
        _game = game;

        // Idle and pressed share the same flag artwork, so there is no visible press state. Any
        // code other than es, including en, shows the English flag.
        switch (_languageCode) {
            case es:
                _idleAnimation = game.GetResources().GetAnimation("spanishbutton");
                _pressedAnimation = game.GetResources().GetAnimation("spanishbutton");
                break;
            case en:
            default:
                _idleAnimation = game.GetResources().GetAnimation("englishbutton");
                _pressedAnimation = game.GetResources().GetAnimation("englishbutton");
                break;
        }

        // The superclass was built with the credits artwork, so the chosen flag must be applied
        // here or the button would draw the wrong image.
        SetAnimationData(_idleAnimation);
    }

    @Override
    protected void Pressed() {
        // The code is saved by its enum name, for example es, before the language switch and the
        // UI refresh.
        _game.GetGameData().LanguageCode = _languageCode.toString();
        _game.GetResources().GetLanguage().SelectLanguageCode(_languageCode);
        _game.GetUI().LanguageChanged();
    }
}
