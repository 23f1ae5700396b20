/*
 * Text entity whose string is looked up by key in the current language of Resources.
 * LanguageChanged repeats the lookup and re-measures through SetText.
 */
package net.evmerix.base.entities;

import net.evmerix.base.core.Resources;

public class TranslatedText extends TextEntity {
    private String _translateKey;

    public TranslatedText(Resources resources, String translateKey, float x, float y) {
        this(resources, translateKey, x, y, 1.0f);
    }

    public TranslatedText(Resources resources, String translateKey, float x, float y, float scale) {
        super(resources, resources.GetLanguage().GetString(translateKey), x, y, scale);
        this._translateKey = translateKey;
    }

    public void LanguageChanged() {
        this.SetText(this._resources.GetLanguage().GetString(this._translateKey));
    }
}
