/*
 * Loads and holds the game's static content and its music. The JSON files give the model lists,
 * speed tiers, achievements and sky gradients, and the product ids for purchases are taken from
 * each model's s3 pref. The same model lists are used later for font and skeleton preloading, so
 * LoadGameJson has to run before PreloadSpineModels and the product-id getters. For music,
 * _currentSongIndex marks the current track, and -1 means none has been chosen.
 */
package net.evmerix.ufo.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import net.evmerix.base.core.LocalData;
import net.evmerix.base.core.Logger;
import net.evmerix.base.core.Resources;
import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.platform.GameCenterHelper;
import net.evmerix.platform.GooglePlayHelper;
import net.evmerix.ufo.data.AchievementData;
import net.evmerix.ufo.data.SkyData;
import net.evmerix.ufo.data.SpeedTier;

public class OmiGameResources extends Resources {
	private int _currentSongIndex = -1;
	private Array<Music> _music;
	private Array<ModelDetailsData> _characterModelDetailsArray, _shipModelDetailsArray;
	private Array<ModelDetailsData> _pickupModelDetailsArray, _powerupModelDetailsArray;
	private Array<String> _shipProductIds, _characterProductIds;
	private Array<SpeedTier> _speedTiersArray;
	private SkyData _skyData;
	private AchievementData _achievements;
	private String[] _productIds;
	
	public OmiGameResources(LocalData gameData) {
		super(gameData);
		_music = new Array<Music>();
		_music.add(LoadMusicFile("music/Udder_Panic_-_Main_Theme_-_Final.mp3"));
		_music.add(LoadMusicFile("music/Udder_Panic_-_Chill_-_Final.mp3"));
		// With the index still at -1, this call passes the guard and makes track 0 current.
		PlayMusic(0, false);
	}
	
	@Override
	protected void LoadGameJson() {
		Json json = new Json();
		_characterModelDetailsArray = json.fromJson(ModelDetailsData.class, Gdx.files.internal("json/charactermodels.json")).models;
		_pickupModelDetailsArray = json.fromJson(ModelDetailsData.class, Gdx.files.internal("json/pickupmodels.json")).models;
		_shipModelDetailsArray = json.fromJson(ModelDetailsData.class, Gdx.files.internal("json/ufomodels.json")).models;
		_powerupModelDetailsArray = json.fromJson(ModelDetailsData.class, Gdx.files.internal("json/powerupmodels.json")).models;
		_speedTiersArray = json.fromJson(SpeedTier.class, Gdx.files.internal("json/speedtiers.json")).speedTiers;
		_achievements = json.fromJson(AchievementData.class, Gdx.files.internal("json/achievements.json"));
		_skyData = json.fromJson(SkyData.class, Gdx.files.internal("json/skygradients.json"));
		
		// The sky data and achievements are initialized only after both are parsed. Product ids
		// come last because they read the character and ship arrays filled above.
		_skyData.Initialize();
		_achievements.Initialize();
		
		LoadModelProductIds();
	}
	
	@Override
	public void ResumeMusic() {
		// This plays the current track without checking MusicOn, unlike PlayMusic.
		if (_currentSongIndex >= 0 && _currentSongIndex < _music.size) {
			_music.get(_currentSongIndex).setLooping(true);
			_music.get(_currentSongIndex).play();
		}
	}
	
	@Override
	public void StopMusic() {
		// Every track is paused, but only once a valid current index exists.
		if (_currentSongIndex >= 0 && _currentSongIndex < _music.size) {
			for (int i = 0; i < _music.size; i++) {
				_music.get(i).pause();
			}
		}
	}
	
	@Override
	public void PauseMusic() {
		StopMusic();
	}
	
	@Override
	public void ResumePausedMusic() {
		// forcePlay is needed because the index equals the current one, and the guard would
		// otherwise skip it.
		PlayMusic(_currentSongIndex, false, true);
	}
	
	public void PlayMusic(int index, boolean restartSong) {
		PlayMusic(index, restartSong, false);
	}
	
	public void PlayMusic(int index, boolean restartSong, boolean forcePlay) {
		// Asking for the current track again without forcePlay does nothing, and an index out of
		// range is ignored. For example, with track 0 current, PlayMusic(1, true) pauses track 0,
		// rewinds track 1 and plays it.
		if (index >= 0 && _music.size > index && (index != _currentSongIndex || forcePlay)) {
			_currentSongIndex = index;
			
			for (int i = 0; i < _music.size; i++) {
				if (i != index) _music.get(i).pause();
			}
			
			if (restartSong) {
				_music.get(index).setPosition(0);
			}
			
			_music.get(index).setLooping(true);
			// The index is recorded even when music is off, so a later resume picks the right
			// track.
			if (_data.MusicOn) _music.get(index).play();
		}
	}
	
	public void ReportAchievement(GameCenterHelper gcHelper, GooglePlayHelper gpHelper, String key, int count) {
		_achievements.ReportCount(gcHelper, gpHelper, key, count);
	}
	
	/**
	 * Only models whose prefs carry s3 give an id. Duplicates are kept as they are.
	 */
	private void LoadModelProductIds() {
		_shipProductIds = new Array<String>();
		_characterProductIds = new Array<String>();
		
		for (ModelDetailsData modelDetails : _characterModelDetailsArray) {
			if (modelDetails.prefs != null && modelDetails.prefs.s3 != null) {
				_characterProductIds.add(modelDetails.prefs.s3.toString());
				Logger.Log("added product id from model data: " + modelDetails.prefs.s3);
			}
		}
		
		for (ModelDetailsData modelDetails : _shipModelDetailsArray) {
			if (modelDetails.prefs != null && modelDetails.prefs.s3 != null) {
				_shipProductIds.add(modelDetails.prefs.s3.toString());
				Logger.Log("added product id from model data: " + modelDetails.prefs.s3);
			}
		}
		
		// With 2 character ids and 3 ship ids the array has length 5: characters at 0–1, and ships
		// at 2–4 after being offset by the character count.
		_productIds = new String[_characterProductIds.size + _shipProductIds.size];
		// character ids first, then ship ids
		for (int i = 0; i < _characterProductIds.size; i++) {
			_productIds[i] = _characterProductIds.get(i);
		}
		for (int i = 0; i < _shipProductIds.size; i++) {
			_productIds[i + _characterProductIds.size] = _shipProductIds.get(i);
		}
	}

	@Override
	protected void LoadFonts() {
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // The font is generated once as "troika" at size 72 with an 8-pixel border.
        parameter.size = 72;
        parameter.borderWidth = 8;
        
        GenerateFont("font/troika.ttf", "troika", parameter);
	}

	@Override
	protected void PreloadSpineModels() { // load all spine file data from assets
		for (ModelDetailsData modelDetails : this._characterModelDetailsArray) {
			LoadSkeleton(modelDetails);
		}
		
		for (ModelDetailsData modelDetails : this._shipModelDetailsArray) {
			LoadSkeleton(modelDetails);
		}

		for (ModelDetailsData modelDetails : this._pickupModelDetailsArray) {
			LoadSkeleton(modelDetails);
		}
		
		for (ModelDetailsData modelDetails : this._powerupModelDetailsArray) {
			LoadSkeleton(modelDetails);
		}
	}
	
	public Array<ModelDetailsData> GetCharacterModelDetails() { return _characterModelDetailsArray; }
	public Array<ModelDetailsData> GetShipModelDetails() { return _shipModelDetailsArray; }
	public Array<ModelDetailsData> GetPickupModelDetails() { return _pickupModelDetailsArray; }
	
	public String[] GetProductIds() { return _productIds; }
	public Array<String> GetCharacterProductIds() { return _characterProductIds; }
	public Array<String> GetShipProductIds() { return _shipProductIds; }
	public Array<SpeedTier> GetSpeedTiers() { return _speedTiersArray; }
	public SkyData GetSkyData() { return _skyData; }
}
