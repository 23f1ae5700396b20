/*
 * Persists settings and account fields in the libGDX preferences store named gamedata, copying
 * them into public fields on Load and writing them back on Save. Only the password is stored
 * encrypted, as Base64 of AES ciphertext, and Encrypt and Decrypt rebuild the key from the five
 * constant parts on every call. The constructor only opens the store, so Load must run before the
 * fields are read; ApplicationManager calls it right after construction.
 */
package net.evmerix.base.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalData
{
    // AES key assembled from its parts
    protected static String GetKey()
    {
        return _k1 + _k2 + _k3 + _k4 + _k5;
    }

    private static final String _k1 = "REP";
    private static final String _k2 = "LAC";
    private static final String _k3 = "E_M";
    private static final String _k4 = "E_K";
    private static final String _k5 = "EY16";

    /**
     * Protected, so subclasses can read and write the same store.
     */
    protected Preferences _gameDataPreference;
    private static final String _prefName = "gamedata";

    private static final String _firstTimeRunName = "firstTimeRun";
    private static final String _rateAppPressedName = "rateAppPressed";
    private static final String _musicOnName = "musicOn";
    private static final String _soundOnName = "soundOn";
    private static final String _languageCodeName = "languageCode";
    private static final String _sessionTokenName = "sessionToken";
    private static final String _passwordName = "password";
    private static final String _userNameName = "userName";
    private static final String _accountCreatedName ="accountCreated";
    private static final String _emailRegisteredName ="emailRegistered";
    private static final String _gameCenterHasLoggedInName = "gameCenterHasLoggedIn";

    public boolean MusicOn;
    public boolean SoundOn;
    public boolean FirstTimeLoad;
    public boolean RateAppPressed;
    public String LanguageCode;
    public String UserName;
    public String Password;
    public String SessionToken;
    public boolean AccountCreated;
    public boolean EmailRegistered;
    public boolean GameCenterHasLoggedIn;


    public LocalData()
    {
        _gameDataPreference = Gdx.app.getPreferences(_prefName);
    }

    /**
     * A missing key yields its default: en for the language, empty strings for the credentials,
     * true for first run, music and sound, and false for every other flag.
     */
    public void Load()
    {
        LanguageCode = _gameDataPreference.getString(_languageCodeName, "en");
        UserName = _gameDataPreference.getString(_userNameName, "");
        String storedPassword = _gameDataPreference.getString(_passwordName, "");
        Password = Decrypt(storedPassword);
        // A password that an earlier version saved in clear does not decrypt, so it is read as it
        // is, and the next Save encrypts it.
        if (Password.isEmpty()) { Password = storedPassword; }
        SessionToken = _gameDataPreference.getString(_sessionTokenName, "");
        AccountCreated = _gameDataPreference.getBoolean(_accountCreatedName, false);
        EmailRegistered = _gameDataPreference.getBoolean(_emailRegisteredName, false);
        // Reads true only until the first Save, which always writes false for this key.
        FirstTimeLoad = _gameDataPreference.getBoolean(_firstTimeRunName, true);
        MusicOn = _gameDataPreference.getBoolean(_musicOnName, true);
        SoundOn = _gameDataPreference.getBoolean(_soundOnName, true);
        RateAppPressed = _gameDataPreference.getBoolean(_rateAppPressedName, false);
        GameCenterHasLoggedIn = _gameDataPreference.getBoolean(_gameCenterHasLoggedInName, false);
    }

    /**
     * Returns the Base64 text of the AES ciphertext of value's bytes in the default charset; on
     * any exception it prints the trace and returns an empty string, so a null Password is stored
     * as an empty string.
     */
    protected String Encrypt(String value)
    {
        String encryptedValue = "";

        try
        {
            Key key = new SecretKeySpec(GetKey().getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            encryptedValue = new String(Base64Coder.encode(cipher.doFinal(value.getBytes())));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return encryptedValue;
    }

    /**
     * Reverses Encrypt with the same key. Input that is not valid Base64 or does not decrypt under
     * this key, such as a password kept in clear, gives an empty string, which Load then tests
     * for.
     */
    protected String Decrypt(String value)
    {
        Key key = new SecretKeySpec(GetKey().getBytes(), "AES");

        try
        {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            return new String(cipher.doFinal(Base64Coder.decode(value)));
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

        return "";
    }

    /**
     * Writes every field back and flushes once after all the puts.
     */
    public void Save()
    {
        _gameDataPreference.putString(_languageCodeName, LanguageCode);
        _gameDataPreference.putString(_passwordName, Encrypt(Password));
        _gameDataPreference.putString(_userNameName, UserName);
        _gameDataPreference.putString(_sessionTokenName, SessionToken);
        _gameDataPreference.putBoolean(_accountCreatedName, AccountCreated);
        _gameDataPreference.putBoolean(_emailRegisteredName, EmailRegistered);

        _gameDataPreference.putBoolean(_musicOnName, MusicOn);
        _gameDataPreference.putBoolean(_soundOnName, SoundOn);
        // Written false whatever FirstTimeLoad holds, so the flag marks only the very first run.
        _gameDataPreference.putBoolean(_firstTimeRunName, false);
        _gameDataPreference.putBoolean(_rateAppPressedName, RateAppPressed);
        _gameDataPreference.putBoolean(_gameCenterHasLoggedInName, GameCenterHasLoggedIn);
        _gameDataPreference.flush();
    }
}
