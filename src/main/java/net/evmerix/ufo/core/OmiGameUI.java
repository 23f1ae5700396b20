/*
 * Owns every menu and HUD element of the game's interface and decides which of them are in this
 * render group at any moment. All screens are built once in the constructor; only the tutorial is
 * built later, on first use. After that, the Show and Hide methods switch screens by removing some
 * children and adding others, usually followed by the shown screen's Init or Enabled call.
 * Children render against a fixed zero camera, except the energy bar, which goes into the game's
 * world renderables instead of this group.
 */
package net.evmerix.ufo.core;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.RenderableGroup;
import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.base.spine.SpineFileData;
import net.evmerix.ufo.entities.TitleScreenCharacter;
import net.evmerix.ufo.ui.hud.CoinCounter;
import net.evmerix.ufo.ui.hud.CowCounter;
import net.evmerix.ufo.ui.hud.EnergyBar;
import net.evmerix.ufo.ui.hud.PauseButtonHUD;
import net.evmerix.ufo.ui.menus.CharacterSelect;
import net.evmerix.ufo.ui.menus.Credits;
import net.evmerix.ufo.ui.menus.FreeGift;
import net.evmerix.ufo.ui.menus.GachaMachine;
import net.evmerix.ufo.ui.menus.GameOver;
import net.evmerix.ufo.ui.menus.LanguageSelect;
import net.evmerix.ufo.ui.menus.PauseScreen;
import net.evmerix.ufo.ui.menus.Settings;
import net.evmerix.ufo.ui.menus.ShareScreen;
import net.evmerix.ufo.ui.menus.ShipSelect;
import net.evmerix.ufo.ui.menus.StatusPopup;
import net.evmerix.ufo.ui.menus.TitleScreen;
import net.evmerix.ufo.ui.menus.TutorialMenu;

public class OmiGameUI extends RenderableGroup {
	private TutorialMenu _tutorialMenu;
	private OmiGameRenderer _game;
	/**
	 * Fixed zero offset passed to the children in Render, so interface positions stay in screen
	 * coordinates whatever the world camera does.
	 */
	private Vector2 _uiCamera;
	private EnergyBar _energyBar;
	private ShipSelect _shipSelect;
	private CharacterSelect _characterSelect;
	private GameOver _gameOverScreen;
	private CoinCounter _coinCounter;
	private CowCounter _cowCounter;
	private GachaMachine _gachaMachine;
	private FreeGift _freeGift;
	private PauseButtonHUD _pauseButtonHUD;
	private PauseScreen _pauseScreen;
	private Settings _settings;
	private Credits _credits;
	private StatusPopup _statusPopup;
	private LanguageSelect _languageSelect;
	private TitleScreen _titleScreen;
	private ShareScreen _shareScreen;

	public OmiGameUI(OmiGameRenderer game) {
		_game = game;
		_uiCamera = new Vector2(0, 0);
		_energyBar = new EnergyBar(game);
		_shipSelect = new ShipSelect(game);
		_characterSelect = new CharacterSelect(game);
		_gameOverScreen = new GameOver(game);
		// Both counters sit 300 units left of the renderer's game width; the cow counter is 175
		// units lower, at -400 against -225.
		_coinCounter = new CoinCounter(game, Renderer.GAME_WIDTH - 300, -225);
		_cowCounter = new CowCounter(game, Renderer.GAME_WIDTH - 300, -400);
		// The select screens are primed from the saved selection in game data, and their auxiliary
		// models are crossed: the character screen gets the chosen ship and the ship screen gets
		// the chosen character.
		_shipSelect.SelectModel(game.GetResources().GetSpineDataFromKeyName(game.GetGameData().SelectedShip));
		_characterSelect.SelectModel(game.GetResources().GetSpineDataFromKeyName(game.GetGameData().SelectedCharacter));
		_characterSelect.SwapAuxModels(game.GetResources().GetSpineDataFromKeyName(game.GetGameData().SelectedShip));
		_shipSelect.SwapAuxModels(game.GetResources().GetSpineDataFromKeyName(game.GetGameData().SelectedCharacter));
		_gachaMachine = new GachaMachine(game);
		_freeGift = new FreeGift(game);
		_pauseButtonHUD = new PauseButtonHUD(game);
		_pauseScreen = new PauseScreen(game);
		_settings = new Settings(game);
		_credits = new Credits(game);
		_statusPopup = new StatusPopup(game);
		_languageSelect = new LanguageSelect(game);
		_titleScreen = new TitleScreen(game);
		_shareScreen = new ShareScreen(game);
		// Only the title screen starts in the group; every other screen waits for its Show method.
		AddRenderable(_titleScreen);
	}
	
	/**
	 * The camera argument is not used; children get _uiCamera, so the interface does not scroll
	 * with the game view.
	 */
	public void Render(SpriteBatch spriteBatch, Vector2 camera){
		super.Render(spriteBatch, _uiCamera);
	}
	
	/**
	 * Keeps the crossing from the constructor: a new ship model goes to the character screen's
	 * auxiliary slot, while SetPlayerCharacterModel sends a new character to the ship screen.
	 */
	public void SetPlayerShipModel(SpineFileData spineFileData){
		_characterSelect.SwapAuxModels(spineFileData);
	}

	public void SetPlayerCharacterModel(SpineFileData spineFileData){
		_shipSelect.SwapAuxModels(spineFileData);
	}
	
	public void SetCowScore(int score){
		_cowCounter.SetCowScore(score);
	}
	
	public void SetCoinCount(int coins){
		_coinCounter.SetCoins(coins);
	}
	
	public EnergyBar GetEnergyBar(){
		return _energyBar;
	}

	/*
	 * UI FUNCTIONS
	 * Respond to user interaction
	 */

	public void ShowCharacterSelect() {
		// Disabled before removal, as every method here that removes the ship screen does.
		_shipSelect.Disabled();
		RemoveRenderable(_gameOverScreen); 
		RemoveRenderable(_shipSelect);
		AddRenderable(_characterSelect);
		_characterSelect.Enabled();
		ShowCoinCounter();
	}

	public void ShowShipSelect() {
		RemoveRenderable(_gameOverScreen);
		RemoveRenderable(_characterSelect);
		AddRenderable(_shipSelect);
		_shipSelect.Enabled();
		ShowCoinCounter();

	}

	public void ShowCowScore(){
		AddRenderable(_cowCounter);
	}

	/**
	 * The score is stored before delegating, so it is already set when the shared path calls the
	 * screen's Init.
	 */
	public void ShowGameOver(int cowsCollected) {
		_gameOverScreen.SetScore(cowsCollected);
		ShowGameOver();
	}

	public void ShowGameOver() {
		_gameOverScreen.Init();
		_shipSelect.Disabled();
		RemoveRenderable(_settings);
		// The energy bar lives among the game's world renderables, not in this group, so it is
		// removed through the game, mirroring ShowEnergyBar.
		_game.RemoveWorldRenderable(_energyBar);
		RemoveRenderable(_cowCounter);
		RemoveRenderable(_shipSelect);
		RemoveRenderable(_characterSelect);
		RemoveRenderable(_gachaMachine);
		RemoveRenderable(_freeGift);
		RemoveRenderable(_pauseButtonHUD);
		AddRenderable(_gameOverScreen);
	}

	public void ShowGachaMachine() {
		_shipSelect.Disabled();
		RemoveRenderable(_shipSelect);
		RemoveRenderable(_characterSelect);
		RemoveRenderable(_gameOverScreen);
		// Removing the coin counter and adding it back after the gacha machine keeps it listed
		// after the machine in this group.
		RemoveRenderable(_coinCounter);
		AddRenderable(_gachaMachine);
		AddRenderable(_coinCounter);
		_gachaMachine.Init();
	}

	/**
	 * Used by ShowTutorial and ShowTitle to clear the select, game-over, gacha and gift screens;
	 * the coin counter, cow counter and pause button are left as they are.
	 */
	public void HidePostGameUI(){
		_shipSelect.Disabled();
		RemoveRenderable(_shipSelect);
		RemoveRenderable(_characterSelect);
		RemoveRenderable(_gameOverScreen);
		RemoveRenderable(_gachaMachine);
		RemoveRenderable(_freeGift);
	}

	public void ShowEnergyBar() {
		_game.AddWorldRenderable(_energyBar);
	}

	public void ShowFreeGift() {
		RemoveRenderable(_gameOverScreen);
		AddRenderable(_freeGift);
		_freeGift.Init();
	}

	public void ShowPauseButton() {
		AddRenderable(_pauseButtonHUD);
	}

	/**
	 * ShowSettings removes the pause screen, so settings may be what is open when pausing is asked
	 * for; HidePauseScreen puts the pause button back.
	 */
	public void ShowPauseScreen() {
		RemoveRenderable(_settings);
		RemoveRenderable(_pauseButtonHUD);
		AddRenderable(_pauseScreen);
		_pauseScreen.Enable();
	}

	public void HidePauseScreen() {
		RemoveRenderable(_pauseScreen);
		AddRenderable(_pauseButtonHUD);
	}

	public void ShowReward(int amount) {
		_gameOverScreen.Init();
	}

	public void ShowSettings() {
		RemoveRenderable(_languageSelect);
		RemoveRenderable(_credits);
		RemoveRenderable(_gameOverScreen);
		RemoveRenderable(_pauseScreen);
		AddRenderable(_settings);
		// The settings screen receives the game's current pause state before it is enabled.
		_settings.SetGameIsPaused(_game.IsPaused());
		_settings.Enabled();
	}

	public void ShowCredits() {
		RemoveRenderable(_settings);
		AddRenderable(_credits);
	}

	public void ShowRevealPrizeScreen(ModelDetailsData prizeFile, boolean fromPauseMenu){
		RemoveRenderable(_settings);
		RemoveRenderable(_gameOverScreen);
		AddRenderable(_gachaMachine);
		// This Init overload receives the prize and whether the reveal started from the pause
		// menu.
		_gachaMachine.Init(prizeFile, fromPauseMenu);
	}

	public void ShowStatusPopup(String message) {
		// The message is set before the popup joins the group.
		_statusPopup.Enable(message);
		AddRenderable(_statusPopup);
	}

	public void HideStatusPopup() {
		RemoveRenderable(_statusPopup);
	}
	
	/**
	 * Only these four screens are told of a language change.
	 */
	public void LanguageChanged(){
		_credits.LanguageChanged();
		_gameOverScreen.LanguageChanged();
		_languageSelect.LanguageChanged();
		_settings.LanguageChanged();
	}
	
	public void ShowLanguageSelect() {
		RemoveRenderable(_settings);
		AddRenderable(_languageSelect);
	}
	
	/**
	 * Every completed purchase id is forwarded to both select screens.
	 */
	public void TransactionCompleted(String productId) {
		_characterSelect.TransactionCompleted(productId);
		_shipSelect.TransactionCompleted(productId);
	}
	
	public CowCounter GetCowCounter(){
		return _cowCounter;
	}
	
	public CoinCounter GetCoinCounter(){
		return _coinCounter;
	}
	
	public void ShowTutorial(){
		// The tutorial is built on the first request and reused after that.
		if(_tutorialMenu == null){
			_tutorialMenu = new TutorialMenu(_game);
		}
		HidePostGameUI();
		AddRenderable(_tutorialMenu);
		_tutorialMenu.Init();
	}
	
	public void HideTutorial(){
		// The null check covers the case where the tutorial was never shown and so never built.
		if(_tutorialMenu != null){
			RemoveRenderable(_tutorialMenu);
		}
	}
	
	public Settings GetSettings(){
		return _settings;
	}
	
	public void HideTitle(){
		RemoveRenderable(_titleScreen);
	}
	
	public void ShowTitle(){
		// Returns to the title by clearing settings, the post-game screens and the coin counter,
		// then refreshes the title characters' model list from the game.
		HideSettings();
		HidePostGameUI();
		RemoveRenderable(_coinCounter);
		AddRenderable(_titleScreen);
		TitleScreenCharacter.UpdateModelList(_game);
	}
	
	public void HideSettings(){
		RemoveRenderable(_settings);
	}

	public void ShowCoinCounter() {
		// The remove-then-add pair lets this be called whether or not the counter is already in
		// the group.
		RemoveRenderable(_coinCounter);
		AddRenderable(_coinCounter);
	}

	public CharacterSelect GetCharacterSelect(){
		return _characterSelect;
	}
	public ShipSelect GetShipSelect(){
		return _shipSelect;
	}

	public GachaMachine GetGachaMachine(){
		return _gachaMachine;
	}

	public TitleScreen GetTitleScreen(){
		return _titleScreen;
	}
	
	public void ShowShareScreen(int score, SpineFileData characterModel, SpineFileData shipModel){
		AddRenderable(_shareScreen);
		_shareScreen.Enable();
	}

	public ShareScreen GetShareScreen(){
		return _shareScreen;
	}
}
