/*
 * Runs one game session: it builds the player, UI, sky, background and entity spawner around
 * shared resources and saved game data, and registers them for drawing. Each Update polls the
 * network manager and then moves the camera after the player, letting the spawner scroll content
 * past. Choosing a character or ship resets shaders, sky and spawn settings to defaults and then
 * applies that model's prefs. Round flow runs from Restart, which clears and rearms the spawner,
 * to RoundEnded, which stops it, stores scores and reports progress. Pausing, coin pickups, ad
 * rewards, purchases and promo redemptions all update the saved data and the UI together.
 */
package net.evmerix.ufo.core;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.Logger;
import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.base.spine.SpineFileData;
import net.evmerix.ufo.data.UnlockPrizeDetector;
import net.evmerix.ufo.entities.EntitySpawner;
import net.evmerix.ufo.entities.Player;
import net.evmerix.ufo.environment.Background;
import net.evmerix.ufo.environment.Sky;

public class OmiGameRenderer extends Renderer {
	private OmiParseManager _parseManager;
	private OmiGameData _gameData;
	private OmiGameResources _resources;
	private OmiGameUI _gameUI;
	private Player _player;
	private UnlockPrizeDetector _prizeDetector;
	
	private Background _background;
	private Sky _sky;
	private EntitySpawner _entitySpawner;
	
	private boolean _paused;
	private int _roundScore;
	
	/**
	 * Model prefs are applied only once the player exists, so the shaders and sky settings are in
	 * place before the sky, background and UI are registered. The energy bar is registered last,
	 * after the spawner's speed tier is set.
	 */
	public OmiGameRenderer(OmiGameResources resources, OmiGameData gameData) {
		_gameData = gameData;
		_resources = resources;
		_gameUI = new OmiGameUI(this);
		_player = new Player(this);
		_prizeDetector = new UnlockPrizeDetector(this);
		
		_background = new Background(this);
		_sky = new Sky(this);
		_entitySpawner = new EntitySpawner(this);
		
		_gameUI.SetCoinCount(_gameData.CoinCount.Get());
		_resources.GetLanguage().SelectLanguageCode(gameData.LanguageCode);
		_gameUI.LanguageChanged();
		
		_parseManager = new OmiParseManager("YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY", this);

		SetCharacterModelSpecificGameChanges(_player.GetCharacterModel().GetSpineModelData().modelDetailsData);
		SetShipModelSpecificGameChanges(_player.GetShipModel().GetSpineModelData().modelDetailsData);
		
		AddWorldRenderable(_sky);
		AddWorldRenderable(_background);
		AddUiRenderable(_gameUI);
		
		_parseManager.GetLoginService().AutoLogin();
		MainGameAppAdapter.GetAppComponents().InitializeGameCenter();
		// The flag is cleared before asking for a login, so it stays false unless that login
		// succeeds and sets it again.
		if (_gameData.GameCenterHasLoggedIn) {
			_gameData.GameCenterHasLoggedIn = false; // 'reset' login
			MainGameAppAdapter.GetAppComponents().LoginGameCenter();
		}
		_entitySpawner.SetSpeedTier(0);
		
		AddWorldRenderable(_gameUI.GetEnergyBar());
		
		_gameUI.GetTitleScreen().Init();
	}
	
	public OmiGameResources GetResources() { return _resources; }
	public OmiGameData GetGameData() { return _gameData; }
	public Player GetPlayer() { return _player; }
	public OmiGameUI GetUI() { return _gameUI; }
	public UnlockPrizeDetector GetPrizeDetector() { return _prizeDetector; }
	public OmiParseManager GetNetManager() { return _parseManager; }
	
	@Override
	public void Update() {
		super.Update();
		
		_parseManager.Update();
		UpdateEntities();
	}
	
	private void UpdateEntities() {
		// The camera is kept 200 units ahead of the player's cinematic position, negated: a player
		// at x = 500 gives camera.x = -700.
		_camera.x = -_player.GetCinematicPosition().x - 200;
		
		_background.UpdateScrollPosition(_camera);
		// When the spawner's update returns true, the player is removed and added back, so its
		// place among the world renderables comes after any change the spawner made.
		if (_entitySpawner.Update(_camera)) {
			RemoveWorldRenderable(_player);
			AddWorldRenderable(_player);
		}
	}
	
	/**
	 * The string key set on the spawner here is replaced at once by the default shader in
	 * SetCharacterModelSpecificGameChanges, and then by prefs.s1 if that is set.
	 */
	public void SetPlayerCharacterModel(SpineFileData spineFileData) {
		_gameData.SelectedCharacter = spineFileData.keyName;
		_player.SetCharacterModel(spineFileData);
		_gameUI.SetPlayerCharacterModel(spineFileData);
		_entitySpawner.SetEntityShader("default");
		
		SetCharacterModelSpecificGameChanges(spineFileData.modelDetailsData);
	}
	
	/**
	 * Every setting is first returned to its default, so prefs from the previous character never
	 * carry over. Then b2 flips the sky gradient, s1 picks the entity shader key, s2 names one
	 * shader for both sky and background, and s4 names the player shader.
	 */
	private void SetCharacterModelSpecificGameChanges(ModelDetailsData modelDetailsData) {
		_sky.SetShader(_resources.GetShaders().GetDefaultShader());
		_player.SetShader(_resources.GetShaders().GetDefaultShader());
		_background.SetShader(_resources.GetShaders().GetDefaultShader());
		_entitySpawner.SetEntityShader(_resources.GetShaders().GetDefaultShader());
		_sky.SetGradientFlip(false);
		
		if (modelDetailsData != null && modelDetailsData.prefs != null) {
			_sky.SetGradientFlip(modelDetailsData.prefs.b2);
			
			if (modelDetailsData.prefs.s1 != null)
				_entitySpawner.SetEntityShader(modelDetailsData.prefs.s1);
			if (modelDetailsData.prefs.s2 != null) {
				_sky.SetShader(_resources.GetShaders().GetShader(modelDetailsData.prefs.s2));
				_background.SetShader(_resources.GetShaders().GetShader(modelDetailsData.prefs.s2));
			}
			if (modelDetailsData.prefs.s4 != null)
				_player.SetShader(_resources.GetShaders().GetShader(modelDetailsData.prefs.s4));
		}
	}
	
	/**
	 * The sky key and cloud offset are reset to defaults first. A nonzero f2 sets the cloud offset
	 * and also draws a fresh cloud chance in [0, 1). Here s4 is used as a sky key, not as a shader
	 * name. The speed offset f3 is only set when prefs exist.
	 */
	private void SetShipModelSpecificGameChanges(ModelDetailsData modelDetailsData) {
		_sky.SetSkyKey("default");
		_entitySpawner.SetCloudChanceOffset(0.0f);
		
		if (modelDetailsData != null && modelDetailsData.prefs != null) {
			if (modelDetailsData.prefs.f2 != 0.0f) {
				_entitySpawner.SetCloudChanceOffset(modelDetailsData.prefs.f2);
				_entitySpawner.SetCloudChance(MathUtils.random());
			}
			if (modelDetailsData.prefs.s4 != null)
				_sky.SetSkyKey(modelDetailsData.prefs.s4);
			
			_player.SetShipSpeedOffset(modelDetailsData.prefs.f3);
		}
	}
	
	public void SetPlayerShipModel(SpineFileData spineFileData) {
		_gameData.SelectedShip = spineFileData.keyName;
		_player.SetShipModel(spineFileData);
		_gameUI.SetPlayerShipModel(spineFileData);
		
		// The model data is read back from the player after the swap, not taken from the argument.
		SetShipModelSpecificGameChanges(_player.GetShipModel().GetSpineModelData().modelDetailsData);
	}
	
	/**
	 * Gold cows go to the promo contest when one is active, and to the global progress service
	 * otherwise. Best is raised only when the round beats it strictly, so a tie leaves it as it
	 * is.
	 */
	public void RoundEnded(int cowsCollected, int goldCowsCollected, int agents, int bombs, int coins) {
		_entitySpawner.SetActive(false);
		_gameUI.GetShareScreen().SetEndOfRoundData(cowsCollected, goldCowsCollected, agents, bombs, coins, _player.GetCharacterModel().GetSpineModelData(), _player.GetShipModel().GetSpineModelData());
		
		if (_parseManager.GetPromoProgressService().Active()) {
			_parseManager.GetPromoProgressService().ReportProgress(goldCowsCollected);
		} else {
			_parseManager.GetGlobalProgressService().ReportProgress(goldCowsCollected);
		}
		
		_roundScore = cowsCollected;
		_gameData.CowCount.Add(cowsCollected);
		_gameData.CurrentRoundsPlayed++;
		if (_gameData.Best.Get() < cowsCollected) {
			_gameData.Best.Set(cowsCollected);
			Logger.Log("Set Best: " + _gameData.Best);
		}
		
		_gameUI.ShowGameOver(cowsCollected);
		
		_resources.ReportAchievement(MainGameAppAdapter.GetAppComponents().GetGameCenterHelper(), MainGameAppAdapter.GetAppComponents().GetGooglePlayHelper(), "roundcows", cowsCollected);
		MainGameAppAdapter.GetAppComponents().PostLeaderboardScore(cowsCollected);
	}
	
	public void PlayerLanded() {
		_entitySpawner.PlayerLanded();
	}
	
	public int GetRoundScore() { return _roundScore; }
	
	public void Restart() {
		// TogglePause flips the state, so it is called only when paused. Otherwise a restart would
		// leave the player and spawner paused.
		if (_paused) { // unpause before any restart!
			TogglePause();
		}
		
		_background.Reset();
		_entitySpawner.RestartSpawnPosition();
		_entitySpawner.SetActive(true);
		GetUI().GetSettings().SetGameIsFromTitle(false);
		GetUI().GetShipSelect().SetBackgroundEnabled(false);
		GetUI().GetCharacterSelect().SetBackgroundEnabled(false);
		GetUI().GetGachaMachine().SetFromTitle(false);
		
		AddWorldRenderable(_player);
		// PlayMusic ignores this call when track 0 is already current, so a running theme is not
		// restarted.
		_resources.PlayMusic(0, false);
		
		_gameUI.GetEnergyBar().RoundEnded();
		
		// Contest data is selected first, so Active() below reflects the new choice. The key count
		// then comes from the promo contest if one is active, or from the global count otherwise.
		_parseManager.GetPromoProgressService().SelectContestData();
		if (_parseManager.GetPromoProgressService().Active()) {
			_entitySpawner.SetContestKeyCount(_parseManager.GetPromoProgressService().GetCurrentContestKeyCount());
		} else {
			_entitySpawner.SetContestKeyCount(_parseManager.GetGlobalProgressService().GetGlobalKeyCount());
		}
		_entitySpawner.ClearAllEntities();
		// Each round draws a new stampede flag and a new cloud chance.
		_entitySpawner.SetStampede(MathUtils.randomBoolean());
		_entitySpawner.SetCloudChance(MathUtils.random());
		
		_gameUI.ShowCoinCounter();
		_gameUI.ShowCowScore();
		_gameUI.HidePostGameUI();
		_gameUI.ShowEnergyBar();
		_gameUI.ShowPauseButton();
		
		_player.Restart();
	}
	
	/**
	 * The value added is the pickup's multiplier, not a fixed single coin.
	 */
	public void CoinCollected(int multiplierPower) {
		_gameData.CoinCount.Add(multiplierPower);
		_gameUI.SetCoinCount(_gameData.CoinCount.Get());
		_gameUI.GetCoinCounter().AnimateIcon();
	}
	
	public EntitySpawner GetSpawner() { return _entitySpawner; }
	
	public void TogglePause() {
		_paused = !_paused;
		_player.SetPaused(_paused);
		_entitySpawner.TogglePause(_paused);
		
		// Only pausing opens the settings; unpausing leaves the UI as it is.
		if (_paused) {
			_gameUI.ShowSettings();
		}
	}

	@Override
	public void RewardAdZone(int amount) {
		Logger.Log("rewarded " + amount);
		
		_gameData.CoinCount.Add(amount);
		// The next ad is allowed five minutes later: 1000 × 60 × 5 = 300000 ms after now.
		_gameData.NextAdTime = TimeUtils.millis() + (1000L * 60L * 5L);
		_gameUI.SetCoinCount(_gameData.CoinCount.Get());
		_gameUI.ShowReward(amount);
	}

	@Override
	public void TransactionCompleted(String productId) {
		// Ship ids are checked before character ids. Only the first model whose s3 equals the
		// product id is awarded. The UI is told about every transaction, matched or not.
		if (_resources.GetShipProductIds().contains(productId, false)) {
			for (ModelDetailsData modelDetails : _resources.GetShipModelDetails()) {
				if (modelDetails.prefs != null && modelDetails.prefs.s3 != null && modelDetails.prefs.s3.equals(productId)) { // has product id match
					_gameData.AwardShip(_resources.GetSpineData(modelDetails.model).keyName);
					break;
				}
			}
		} else if (_resources.GetCharacterProductIds().contains(productId, false)) {
			for (ModelDetailsData modelDetails : _resources.GetCharacterModelDetails()) {
				if (modelDetails.prefs != null && modelDetails.prefs.s3 != null && modelDetails.prefs.s3.equals(productId)) { // has product id match
					_gameData.AwardCharacter(_resources.GetSpineData(modelDetails.model).keyName);
					break;
				}
			}
		}
		
		_gameUI.TransactionCompleted(productId);
	}

	/**
	 * Types other than 0, 1 and 2 are ignored. A prize whose details are null or unknown shows nothing.
	 */
	public void PromoRedeemed(int rewardType, int amount, String details) {
		switch (rewardType) {
		case 0: // coin amount
			_gameData.CoinCount.Add(amount);
			_gameUI.SetCoinCount(_gameData.CoinCount.Get());
			_gameUI.ShowStatusPopup("You Redeemed " + amount + " coins!");
			
			break;
		case 1: // prize
			if (details != null) {
				ModelDetailsData modelDetailsData = _prizeDetector.GetPrizeModelDetails(details);
				if (modelDetailsData != null) {
					// The pause state is passed on so the reveal screen knows whether the game is
					// paused behind it.
					_gameUI.ShowRevealPrizeScreen(modelDetailsData, _paused);
				}
			}
			break;
		case 2: // contest entry
			Logger.Log("successfully entered into a contest! register the email.");
			_gameUI.ShowStatusPopup("You successfully registered for a contest:\n\n" + details);
			// Email registration is requested only while the saved data shows no email registered.
			if (!_gameData.EmailRegistered) {
				_parseManager.GetUserEmailService().RegisterEmail(500);
			}
			
			break;
		}
	}

	public boolean IsPaused() { return _paused; }

	public void SetTier(int speedTier) {
		_entitySpawner.SetSpeedTier(speedTier);
	}
}
