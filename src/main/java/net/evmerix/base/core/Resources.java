/*
 * Central store for the game's loaded assets: fonts, the main texture atlas, sounds, Spine
 * skeletons with their atlases, shaders, language data, animation definitions and one music track.
 * The constructor creates every map and then runs Load, which fills them in a fixed order and
 * blocks on the AssetManager, so the listed assets are ready when construction returns. Fonts,
 * game JSON and Spine preloading are empty hooks for subclasses, which can call GenerateFont and
 * LoadSkeleton from them. Lookups return null for unknown keys, and music and sounds read the
 * LocalData settings passed in.
 */
package net.evmerix.base.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.HashMap;

import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.base.spine.SpineFileData;
import net.evmerix.base.spine.SpineModelLoader;

public class Resources {
    private static final String GAME_ATLAS_FILENAME = "game.atlas";

    private AssetManager _assetManager;
    private TextureAtlas _gameAtlas;
    protected LocalData _data;

    private HashMap<String,AnimationData> _animationData;
    private HashMap<String, TextureAtlas> _loadedAtlases;
    private HashMap<String,SpineFileData> _spineFiles;
    private HashMap<String,GameSound> _sounds;
    private HashMap<String,BitmapFont> _fonts;
    private Shaders _shaders;
    private SkeletonRenderer _skeletonRenderer;
    private Language _language;

    private Music _music;
    private String _currentMusicFileName = "";

    public Resources(LocalData data) {
        this._data = data;
        _assetManager = new AssetManager();
        _animationData = new HashMap<>();
        _skeletonRenderer = new SkeletonRenderer();
        _loadedAtlases = new HashMap<>();
        _spineFiles = new HashMap<>();
        _sounds = new HashMap<>();
        _fonts = new HashMap<>();
        _shaders = new Shaders();
        _language = new Language();
        // Load runs inside the constructor, so subclass overrides of the hook methods execute
        // before the subclass's own field initializers have run.
        Load();
    }

    /**
     * Order matters: the game atlas loads before the game JSON, sound, Spine and animation steps,
     * and animation definitions come last, so Process receives this object with the rest already
     * loaded.
     */
    public void Load() {
        _language.Load();
        LoadFonts();
        LoadTextureAtlases();
        LoadGameJson();
        LoadGameSounds();
        PreloadSpineModels();
        LoadBasicAnimationJson();
    }

    protected void LoadFonts() {
        //override in the game files
    }

    protected void LoadGameJson() {
        //override in the game files
    }
    protected void PreloadSpineModels() {
        //override in the game files
    }

    public Shaders GetShaders() {
        return _shaders;
    }

    public Language GetLanguage() {
        return _language;
    }

    protected void LoadBasicAnimationJson() {
        Json json = new Json();
        // Reads json/animations.json into a wrapper object and keeps only its animations array;
        // each entry is processed against this object and stored by name, so a repeated name
        // replaces the earlier entry.
        Array<AnimationData> animationDataArray = json.fromJson(AnimationData.class,Gdx.files.internal("json/animations.json")).animations;
        for (AnimationData animationData:animationDataArray) {
            animationData.Process(this);
            _animationData.put(animationData.name,animationData);
        }
    }

    protected void LoadGameSounds() {
        Json json = new Json();
        // The wrapper's sounds list holds file paths, and each path is loaded synchronously and
        // keyed by that path.
        Array<String> soundsArray = json.fromJson(GameSound.class,Gdx.files.internal("json/sounds.json")).sounds;
        for (String soundFileName:soundsArray) {
            LoadSound(soundFileName);
        }
    }

    private void LoadTextureAtlases() {
        _assetManager.load(GAME_ATLAS_FILENAME,TextureAtlas.class);
        // finishLoading blocks until the atlas is ready, so GetTextureRegion works as soon as
        // construction ends.
        _assetManager.finishLoading();
        _gameAtlas = _assetManager.get(GAME_ATLAS_FILENAME,TextureAtlas.class);
    }

    /**
     * The generator is only needed to rasterise the font; it is disposed once the BitmapFont
     * exists, and the font is kept under keyName with linear filtering on its texture for smoother
     * scaling.
     */
    protected void GenerateFont(String fileName, String keyName, FreeTypeFontGenerator.FreeTypeFontParameter parameters) {
        FreeTypeFontGenerator freeTypeFontGenerator = new FreeTypeFontGenerator(Gdx.files.internal(fileName));
        BitmapFont font = freeTypeFontGenerator.generateFont(parameters);
        _fonts.put(keyName,font);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        freeTypeFontGenerator.dispose();
    }

    protected SpineFileData LoadSkeleton(ModelDetailsData modelDetailsData) {
        // Delegates to the file-name overload and, on success, attaches the details to the cached
        // object, so later lookups of the same model file see the latest details.
        SpineFileData spineFileData = LoadSkeleton(modelDetailsData.model);
        if (spineFileData != null) {
            spineFileData.modelDetailsData = modelDetailsData;
        }
        return spineFileData;
    }


    protected SpineFileData LoadSkeleton(String fileName) {
        SpineFileData spineFileData;
        // Skeletons are cached by file name; a null result from the loader is not cached, so a
        // missing file is retried on every call.
        if (!_spineFiles.containsKey(fileName)) {
            spineFileData = SpineModelLoader.LoadSkeleton(fileName);
            if (spineFileData  != null) {
                _spineFiles.put(fileName, spineFileData);
            }
        } else {
            spineFileData = _spineFiles.get(fileName);
        }
        return  spineFileData;
    }



    private TextureAtlas LoadSkeletonAtlas(SpineFileData spineFileData) {
        TextureAtlas textureAtlas;

        // Atlases are cached by atlas file name, so skeletons that name the same atlas share one
        // TextureAtlas instance.
        if (!_loadedAtlases.containsKey(spineFileData.atlasFileName)) {
            textureAtlas = SpineModelLoader.LoadSkeletonAtlas(spineFileData,_assetManager);
            if (textureAtlas != null) {
                _loadedAtlases.put(spineFileData.atlasFileName,textureAtlas);
            }

        } else {
            textureAtlas = _loadedAtlases.get(spineFileData.atlasFileName);
        }

        return textureAtlas;
    }


    public SpineFileData GetSpineData(String fileName) {
        // Loads or reuses the skeleton, then loads or reuses its atlas and assigns it on every
        // call; on failure it logs and returns null.
        SpineFileData spineFileData = LoadSkeleton(fileName);
        if (spineFileData == null) {
            Logger.Log("GetSpineData failed, no spine was file loaded for filename: "+fileName);
        } else {
            spineFileData.textureAtlas = LoadSkeletonAtlas(spineFileData);
        }
        return spineFileData;
    }


    public SpineFileData GetSpineDataFromKeyName(String keyName) {
        // Searches only skeletons already cached by LoadSkeleton, so a key name whose file was
        // never loaded yields null; a match is resolved through GetSpineData so its atlas gets
        // attached.
        for(SpineFileData spineFileData : _spineFiles.values()) {
            if (spineFileData.keyName.equals(keyName)) {
                return GetSpineData(spineFileData.skeletonFileName);
            }
        }
        return null;
    }

    public TextureAtlas GetTextureAtlas(String textureAtlasFileName) {
        return _loadedAtlases.containsKey(textureAtlasFileName) ? _loadedAtlases.get(textureAtlasFileName) : null;
    }

    public TextureAtlas.AtlasRegion GetTextureRegion(String imageName) {
        return _gameAtlas.findRegion(imageName);
    }

    public AnimationData GetAnimation(String animationName) {
        return _animationData.containsKey(animationName) ? _animationData.get(animationName) : null;
    }

    public BitmapFont GetFont(String fontName) {
        return _fonts.containsKey(fontName) ? _fonts.get(fontName) : null;
    }

    /**
     * Disposes the game atlas, everything the AssetManager holds and the generated fonts, which
     * the manager does not own.
     */
    public void Dispose() {
        _gameAtlas.dispose();
        _assetManager.dispose();
        DisposeFonts();
    }



    private void DisposeFonts() {
        for (BitmapFont bitmapFont : _fonts.values()) {
            bitmapFont.dispose();
        }
    }


    public void LoadAndPlayMusic(String fileName) {

        // Switching to a different file stops the current track and unloads its asset; asking for
        // the same file keeps it loaded.
        if (!_currentMusicFileName.equals(fileName)) {
            StopAndUnloadCurrentMusic();
        }
        // The name is recorded even when music is off, so ResumeMusic can start this track later
        // once MusicOn is true.
        _currentMusicFileName = fileName;
        if (_data.MusicOn) {
            this._music = LoadMusicFile(fileName);
            this._music.setLooping(true);
            this._music.play();
        }
    }

    protected Music LoadMusicFile(String fileName) {
        // Loads synchronously on first use; later calls get the already loaded asset.
        if (!_assetManager.isLoaded(fileName)) {
            _assetManager.load(fileName,Music.class);
            _assetManager.finishLoading();
        }
        return _assetManager.get(fileName,Music.class);
    }

    public void LoadSound(String fileName) {
        // Blocks until the sound is loaded, then wraps it with the settings object in a GameSound
        // stored under its path.
        _assetManager.load(fileName,Sound.class);
        _assetManager.finishLoading();
        _sounds.put(fileName, new GameSound(_data,_assetManager.get(fileName,Sound.class)));
        Logger.Log("finished loading "+fileName);
    }

    public GameSound GetSound(String fileName) {
        if (_sounds.containsKey(fileName)) {
            return _sounds.get(fileName);
        }
        return null;
    }

    public void StopAllSounds() {
        for (GameSound sound : _sounds.values()) {
            sound.Stop();
        }
    }

    public void StopMusic() {
        StopAndUnloadCurrentMusic();
    }

    private void StopAndUnloadCurrentMusic() {
        // Stops playback and drops the reference first, then unloads the asset so the AssetManager
        // frees it.
        if (this._music != null) {
            this._music.stop();
            this._music = null;
        }
        if (_assetManager.isLoaded(_currentMusicFileName)) {
            _assetManager.unload(_currentMusicFileName);
        }
    }

    public void PauseMusic() {
        if (_music != null) {
            _music.pause();
        }
    }

    /**
     * Continues a paused track from where it stopped, but only if music is still enabled.
     */
    public void ResumePausedMusic() {
        if (_music != null && _data.MusicOn) {
            _music.play();
        }
    }

    /**
     * Unlike ResumePausedMusic, this reruns LoadAndPlayMusic for the recorded file, loading it
     * again if StopMusic unloaded it.
     */
    public void ResumeMusic() {
        LoadAndPlayMusic(_currentMusicFileName);
    }

    public SkeletonRenderer GetSkeletonRenderer() {
        return _skeletonRenderer;
    }
}
