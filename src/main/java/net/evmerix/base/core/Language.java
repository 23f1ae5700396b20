/*
 * Loads key-to-text tables from the internal files lang/<code>/lang.json and answers lookups for
 * the selected code, which starts as en. Selecting a code loads nothing, so Load must run before
 * GetString can return text. Under the DEBUG code GetString returns each key itself.
 */
package net.evmerix.base.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

public class Language
{
    public enum Code
    {
        en,
        es,
        DEBUG
    }

    private HashMap<Code, HashMap<String, String>> _language;
    private Array<Code> _loadedCodes;
    private Code _currentLangCode;
    private JsonReader _jsonReader;


    public Language()
    {
        _loadedCodes = new Array<Code>();
        _jsonReader = new JsonReader();

        _language = new HashMap<Code, HashMap<String, String>>();
        _currentLangCode = Code.en;
    }

    public void SelectLanguageCode(Code langCode)
    {
        _currentLangCode = langCode;
    }

    public Code GetLanguageCode()
    {
        return _currentLangCode;
    }

    /**
     * Matches enum names exactly and case-sensitively; an unknown string leaves the current code
     * unchanged.
     */
    public void SelectLanguageCode(String code)
    {
        for (Code c : Code.values())
        {
            if (c.toString().equals(code))
            {
                SelectLanguageCode(c);
                break;
            }
        }
    }

    /**
     * Clears the loaded list and tries every enum code, DEBUG included; a code with no file is
     * logged and skipped.
     */
    public void Load()
    {
        _loadedCodes.clear();

        for (Code langCode : Code.values())
        {
            Load(langCode);
        }
    }

    public void Load(Code code)
    {
        FileHandle langFileHandle = Gdx.files.internal("lang/" + code.toString() + "/lang.json");

        if (langFileHandle.exists())
        {
            Logger.Log("Language code \"" + code + "\" translation documents exists, parsing.");
          	JsonValue jsonData = _jsonReader.parse(langFileHandle.readString());

            // A file without a top-level lang entry is ignored, and its code is not recorded as
            // loaded.
            if (!jsonData.has("lang"))
                return;

            JsonValue language = jsonData.get("lang");

            // Only an array is read; the code's old entries are cleared first, so reloading
            // replaces them instead of merging.
            if (language.isArray())
            {
                if (!_language.containsKey(code))
                    _language.put(code, new HashMap<String, String>());

                HashMap<String, String> translations = _language.get(code);
                translations.clear();

                JsonValue arrayChild = language.child;

                while (arrayChild != null)
                {
                    // Elements lacking key or text are skipped; a repeated key keeps the text of
                    // its last occurrence.
                    if (arrayChild.has("key") && arrayChild.has("text"))
                        translations.put(arrayChild.getString("key"), arrayChild.getString("text"));

                    arrayChild = arrayChild.next;
                }

                // Calling Load(Code) twice directly lists the code twice, since only Load() clears
                // the list.
                _loadedCodes.add(code);
            }
        }
        else
            Logger.Log("Language File does not exist: " + "lang/" + code.toString() + "/lang.json");
    }

    public Array<Code> GetLoadedLanguageCodes()
    {
        return _loadedCodes;
    }

    /**
     * Example: with en selected and {"key":"play","text":"Play"} loaded, GetString("play") gives
     * Play; a missing key gives the empty string, while under DEBUG it gives play.
     */
    public String GetString(String key)
    {
        if (!_currentLangCode.equals(Code.DEBUG) && _language.containsKey(_currentLangCode) && _language.get(_currentLangCode).containsKey(key))
            return _language.get(_currentLangCode).get(key);
        return (_currentLangCode.equals(Code.DEBUG))?key:"";
    }
}
