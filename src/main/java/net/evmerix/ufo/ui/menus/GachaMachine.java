/*
 * Runs the prize machine screen: the machine enters and spits out a ball, the player taps the
 * ball, and after a white flash a prize model is shown and awarded. Init chooses between two
 * modes. In a paid draw the spend button takes 100 coins and a random character or ship is rolled.
 * In a given-prize draw a reveal button opens a secret ball holding that prize. Timing is kept in
 * _enteredTime, _ballSpitTime and _flashAppearTime, each a millisecond deadline that Update checks
 * every frame together with _awaitingTouch and _ballTouched. A repeat paid draw replays the
 * machine's entry without leaving the screen.
 */
package net.evmerix.ufo.ui.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.GameSound;
import net.evmerix.base.core.ObfInt;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.entities.Renderable;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.base.spine.SpineFileData;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.BackButton;
import net.evmerix.ufo.ui.buttons.FreeGiftButton;
import net.evmerix.ufo.ui.buttons.GachaMachineButton;
import net.evmerix.ufo.ui.buttons.PlayButton;

public class GachaMachine extends BaseMenu {
	private final static Color _invisibleColor = new Color(1f, 1f, 1f, 0f);
	private long _flashAppearTime;
	
	/**
	 * _awaitingTouch is true only while a spat-out ball waits for a tap; _ballTouched is true from
	 * that tap until the flash fires.
	 */
	private boolean _awaitingTouch;
	private boolean _ballTouched;
	private boolean _fromPauseMenu;
	private boolean _fromTitle;
	
	private long _ballSpitTime;
	private long _enteredTime;
	
	private SpineCharacter _selectedBallModel;
	private SpineCharacter _prizeModel;
	
	/**
	 * Lets the back button's anonymous subclass hand this menu to the UI for removal.
	 */
	private Renderable _thisMenu = this;
	/**
	 * Prize passed to Init; null selects a paid random draw, anything else selects the secret ball
	 * and a fixed reveal.
	 */
	private ModelDetailsData _hiddenPrize;
	
	private OmiGameRenderer _game;
	
	private ObfInt _cost;
	/**
	 * Scratch list reused by SelectPrize, cleared before each fill.
	 */
	private Array<ModelDetailsData> _prizes;
	
	private TextEntity _nameText;
	private TextEntity _newText;
	
	private PlayButton _playButton;
	private BackButton _backButton;
	private GachaMachineButton _spendCoinsButton;
	private Renderable _spendCoinsAgainButton;//This is actually GachaMachineButton but has custom functionality
	private FreeGiftButton _revealPrizeButton;
	
	private GameSound _gachaEnterSound;
	private GameSound _gachaStartSound;
	private GameSound _gachaBallStartSound;
	private GameSound _gachaBallOpenSound;
	
	private Entity _bgEntity;
	private Entity _flashEntity;
	
	private SpineCharacter _defaultUfo;
	private SpineCharacter _shadowModel;
	private SpineCharacter _gachaMachine;
	private SpineCharacter _ballModel;
	private SpineCharacter _secretBallModel;
	private SpineCharacter _prizeBurstModel;
	
	public void Init() {
		Init(null, false);
	}
	
	/**
	 * Call before each showing: it clears widgets left from the last draw, resets every timer and
	 * flag, and restarts the machine's entry animation.
	 */
	public void Init(ModelDetailsData prizeFile, boolean fromPauseMenu) {
		_hiddenPrize = prizeFile;
		_fromPauseMenu = fromPauseMenu;
		
		RemoveRenderable(_nameText);
		RemoveRenderable(_newText);
		RemoveRenderable(_prizeModel);
		RemoveRenderable(_playButton);
		RemoveRenderable(_spendCoinsButton);
		RemoveRenderable(_spendCoinsAgainButton);
		RemoveRenderable(_backButton);
		
		// A given prize offers no back or spend button, only the reveal button.
		if(_hiddenPrize == null) {
			_selectedBallModel = _ballModel;
			AddRenderable(_backButton);
			AddRenderable(_spendCoinsButton);
		} else {
			_selectedBallModel = _secretBallModel;
			AddRenderable(_revealPrizeButton);
		}
		
		_gachaEnterSound.Play();
		_prizeBurstModel.SetEnabled(false);
		
		// Exit is forced and posed before enter is forced, so enter starts from the exit pose
		// rather than from wherever the last visit left the skeleton.
		_gachaMachine.ForceSetAnimation("exit", false);
		_gachaMachine.Pose();
		_gachaMachine.Pose();
		_gachaMachine.ForceSetAnimation("enter", false);
		_gachaMachine.QueueAnimation("idle", true, 0);
		
		_shadowModel.ForceSetAnimation("enter", false);
		
		_secretBallModel.SetEnabled(false);
		_ballModel.SetEnabled(false);
		_defaultUfo.SetEnabled(false);
		
		_awaitingTouch = false;
		_ballTouched = false;
		_ballSpitTime = 0l;
		_enteredTime = 0l;
	}
	
	public GachaMachine(OmiGameRenderer game) {
		_game = game;
		_cost = new ObfInt(100);
		_prizes = new Array<ModelDetailsData>();
		
		_nameText = new TextEntity(game.GetResources(), "", Renderer.GAME_WIDTH * 0.5f, -412.5f);
		_newText = new TextEntity(game.GetResources(), game.GetResources().GetLanguage().GetString("new_text"), Renderer.GAME_WIDTH * 0.5f, -1012.5f);
		_playButton = new PlayButton(game, Renderer.GAME_WIDTH * 0.5f, -1200f);
		_backButton = new BackButton(game, Renderer.GAME_WIDTH * 0.2f, -1200f) {
			@Override
			protected void Pressed() {
				// The title flag wins over the pause menu flag; with neither set, back leads to
				// the game over screen.
				if(_fromTitle) {
					_game.GetUI().RemoveRenderable(_thisMenu);
					_game.GetUI().ShowTitle();
				} else if(_fromPauseMenu) {
					_game.GetUI().ShowSettings();
				} else {
					_game.GetUI().ShowGameOver();
				}
			}
		};
		_spendCoinsButton = new GachaMachineButton(game, Renderer.GAME_WIDTH * 0.8f, -1200f) {
			@Override
			protected void Pressed() {
				// Nothing happens when coins are short; e.g. with 150 coins the draw starts and 50
				// remain.
				if(_game.GetGameData().CoinCount.Get() >= _cost.Get()) {
					StartRevealPrize();
					_game.GetGameData().CoinCount.Add(-_cost.Get());
					_game.GetUI().SetCoinCount(_game.GetGameData().CoinCount.Get());
					// Both buttons are taken off the screen for the draw; DisplayPrizeModel adds
					// the back button again.
					GachaMachine.this.RemoveRenderable(_backButton);
					GachaMachine.this.RemoveRenderable(_spendCoinsButton);
				}
			}
		};
		// Added only after a random prize, and only when coins still cover the cost. It clears the
		// last result and replays the machine's return instead of spitting at once, so the next
		// ball follows the entry delay.
		_spendCoinsAgainButton = new GachaMachineButton(game, Renderer.GAME_WIDTH * 0.8f, -1200f) {
			@Override
			protected void Pressed() {
				if(_game.GetGameData().CoinCount.Get() >= _cost.Get()) {
					GachaMachine.this.RemoveRenderable(_backButton);
					GachaMachine.this.RemoveRenderable(_spendCoinsAgainButton);
					
					GachaMachine.this.RemoveRenderable(_newText);
					GachaMachine.this.RemoveRenderable(_nameText);
					GachaMachine.this.RemoveRenderable(_prizeModel);
					
					_game.GetGameData().CoinCount.Add(-_cost.Get());
					_game.GetUI().SetCoinCount(_game.GetGameData().CoinCount.Get());
					
					EnterAndRevealPrize();
				}
			}
		};
		_revealPrizeButton = new FreeGiftButton(game, Renderer.GAME_WIDTH * 0.8f, -1200f) {
			@Override
			protected void Pressed() {
				// There is no cost check here: the given prize is revealed without spending coins.
				StartRevealPrize();
				GachaMachine.this.RemoveRenderable(_revealPrizeButton);
			}
		};
		
		_gachaEnterSound = _game.GetResources().GetSound("sfx/gachaenter.mp3");
		_gachaStartSound = _game.GetResources().GetSound("sfx/gachastart.mp3");
		_gachaBallStartSound = _game.GetResources().GetSound("sfx/gachaballstart.mp3");
		_gachaBallOpenSound = _game.GetResources().GetSound("sfx/gachaballopen.mp3");
		
		_bgEntity = new Entity(_game, _game.GetResources().GetTextureRegion("ui/blank"), Renderer.GAME_WIDTH * 0.5f, -750f);
		_bgEntity.setColor(0.8705882353f, 0.9607843137f, 0.3450980392f, .95f);
		_bgEntity.setScale(1000f, 1000f);
		
		_flashEntity = new Entity(_game, _game.GetResources().GetTextureRegion("ui/blank"), Renderer.GAME_WIDTH * 0.5f, -750f);
		_flashEntity.setColor(new Color(Color.WHITE));
		_flashEntity.setScale(1000f, 1000f);
		_flashEntity.setAlpha(0f);
		
		_defaultUfo = new SpineCharacter(game, game.GetResources(), "models/ships/shipdefault.json", Renderer.GAME_WIDTH / 2, -825f);
		_shadowModel = new SpineCharacter(game, game.GetResources(), "models/ui/grassplatform.json", Renderer.GAME_WIDTH / 2, -1050f);
		_gachaMachine = new SpineCharacter(game, game.GetResources(), "models/ui/gachabot.json", Renderer.GAME_WIDTH / 2, -550f);
		_ballModel = new SpineCharacter(game, game.GetResources(), "models/ui/prizeball.json", Renderer.GAME_WIDTH / 2, -1050f);
		_secretBallModel = new SpineCharacter(game, game.GetResources(), "models/ui/secretprizeball.json", Renderer.GAME_WIDTH / 2, -1050f);
		_prizeBurstModel = new SpineCharacter(game, game.GetResources(), "models/effects/prizeburst.json", Renderer.GAME_WIDTH / 2, -825f);
		
		_ballModel.SetEnabled(false);
		_defaultUfo.SetEnabled(false);
		_prizeBurstModel.SetEnabled(false);
		
		AddRenderable(_bgEntity);
		AddRenderable(_backButton);
		AddRenderable(_spendCoinsButton);
		
		AddRenderable(_shadowModel);
		AddRenderable(_prizeBurstModel);
		AddRenderable(_defaultUfo);
		AddRenderable(_ballModel);
		AddRenderable(_secretBallModel);
		AddRenderable(_gachaMachine);
		AddRenderable(_flashEntity);
	}
	
	public void SetFromTitle(boolean fromTitleScreen) {
		_fromTitle = fromTitleScreen;
	}
	
	/**
	 * Starts the spit animation and sets the ball to appear 800 ms later; clearing _enteredTime
	 * stops CheckSpitOutBall from calling this again.
	 */
	private void StartRevealPrize() {
		_awaitingTouch = false;
		_enteredTime = 0l;
		_gachaMachine.ForceSetAnimation("spit", false);
		_gachaMachine.QueueAnimation("idle", true, 0);
		_ballTouched = false;
		_ballSpitTime = TimeUtils.millis() + 800l;
		
		_gachaStartSound.Play();
	}
	
	/**
	 * Used for repeat draws. The machine replays its return, and 1200 ms later CheckSpitOutBall
	 * calls StartRevealPrize, so the ball appears about 2000 ms after the press.
	 */
	private void EnterAndRevealPrize() {
		_awaitingTouch = false;
		_prizeBurstModel.SetEnabled(false);
		_defaultUfo.SetEnabled(false);
		_enteredTime = TimeUtils.millis() + 1200l;
		_gachaMachine.ForceSetAnimation("exit", false);
		_gachaMachine.Pose();
		_gachaMachine.Pose();
		_gachaMachine.ForceSetAnimation("return", false);
		
		_gachaEnterSound.Play();
	}
	
	/**
	 * Runs only while no ball awaits a tap. When _enteredTime passes, StartRevealPrize sets
	 * _ballSpitTime to now plus 800 ms, so the second check cannot fire in the same call and the
	 * ball appears on a later frame.
	 */
	private void CheckSpitOutBall() {
		if(_enteredTime != 0l) {
			if(TimeUtils.millis() >= _enteredTime) {
				StartRevealPrize();
			}
		}
		
		if(_ballSpitTime != 0l) {
			if(TimeUtils.millis() >= _ballSpitTime) {
				_awaitingTouch = true;
				// The ball is enabled only now, which keeps it hidden during the spit animation.
				_selectedBallModel.SetEnabled(true);
				_selectedBallModel.ForceSetAnimation("enter", false);
				_selectedBallModel.QueueAnimation("idle", true, 0);
				_gachaMachine.SetAnimation("exit", false);
				_ballSpitTime = 0l;
			}
		}
	}

	@Override
	public void Update() {
		if(!_awaitingTouch) {
			CheckSpitOutBall();
		} else {
			if(!_ballTouched) {
				// Only the first tap after the ball appears counts; clearing _awaitingTouch stops
				// CheckSpitOutBall and ignores further taps until the next draw.
				if(Gdx.input.justTouched()) {
					_gachaBallStartSound.Play();
					_selectedBallModel.SetAnimation("open", false);
					_awaitingTouch = false;
					_ballTouched = true;
					_flashAppearTime = TimeUtils.millis() + 1350l;
				}
			}
		}
		
		// _flashAppearTime is checked only while _ballTouched is set, and clearing the flag makes
		// the reveal run once per tap.
		if(_ballTouched) {
			if(TimeUtils.millis() >= _flashAppearTime) {
				_ballTouched = false;
				_flashEntity.SetCurrentColor(1f, 1f, 1f, 1f);
				_flashEntity.SetTargetColor(_invisibleColor);
				_flashEntity.SetColorChangeSpeed(2f);
				// The ball is hidden while the overlay is fully white, so the flash covers the
				// swap to the burst and the prize model.
				_selectedBallModel.SetEnabled(false);
				_prizeBurstModel.SetEnabled(true);
				_prizeBurstModel.ForceSetAnimation("enter", false);
				_prizeBurstModel.QueueAnimation("idle", true, 0);
				DisplayPrizeModel();
			}
		}
		
		super.Update();
	}
	
	private void DisplayPrizeModel() {
		AddRenderable(_nameText);
		AddRenderable(_backButton);
		
		_gachaBallOpenSound.Play();
		
		if(_hiddenPrize == null) {
			AddRenderable(_newText);
			// The balance checked here has already had the cost taken off, so the repeat button
			// shows only when another draw is affordable; e.g. 120 coins left shows it.
			if(_game.GetGameData().CoinCount.Get() >= _cost.Get())
				AddRenderable(_spendCoinsAgainButton);
			RevealRandomPrize();
		} else {
			RevealHiddenPrize();
		}
	}
	
	private void RevealHiddenPrize() {
		// Ownership is checked after AwardItem and decides how the prize is equipped: as a
		// character, shown on the default ship, or as a ship. If neither check passes, nothing is
		// equipped.
		SpineFileData fileData = _game.GetResources().GetSpineData(_hiddenPrize.model);
		
		_game.GetPrizeDetector().AwardItem(fileData.modelDetailsData);
		boolean showUfo = false;
		
		if(_game.GetGameData().OwnsCharacter(fileData.keyName)) {
			_game.SetPlayerCharacterModel(fileData);
			showUfo = true;
		} else if(_game.GetGameData().OwnsShip(fileData.keyName)) {
			_game.SetPlayerShipModel(fileData);
		}
		
		ShowPrize(fileData, showUfo);
		_nameText.SetText(fileData.modelDetailsData.name);
	}
	
	private void RevealRandomPrize() {
		// A character and a ship have even odds. Either way the prize is equipped at once, but it
		// is awarded, with the new text, only when not already owned; otherwise the try-again text
		// is shown.
		if(MathUtils.randomBoolean()) { //Pick new character
			_defaultUfo.SetEnabled(true);
			
			ModelDetailsData modelDetails = SelectPrize(_game.GetResources().GetCharacterModelDetails());
			SpineFileData modelData = SelectPrize(modelDetails, true);
			
			// Set after SelectPrize because the first ShowPrize call creates _prizeModel at a
			// default height; characters sit at -825 over the default ship, ships at -750.
			_prizeModel.SetPosition(Renderer.GAME_WIDTH * 0.5f, -825f);
			
			_game.SetPlayerCharacterModel(modelData);
			
			if(!_game.GetGameData().OwnsCharacter(modelData.keyName)) {
				_game.GetGameData().AwardCharacter(modelData.keyName);
				_newText.SetText(_game.GetResources().GetLanguage().GetString("new_text"));
			} else
				_newText.SetText(_game.GetResources().GetLanguage().GetString("try_again"));
			
			_nameText.SetText(modelDetails.name);
		} else {
			_defaultUfo.SetEnabled(false);
			
			ModelDetailsData modelDetails = SelectPrize(_game.GetResources().GetShipModelDetails());
			SpineFileData modelData = SelectPrize(modelDetails, false);
			
			_prizeModel.SetPosition(Renderer.GAME_WIDTH * 0.5f, -750f);
			
			_game.SetPlayerShipModel(modelData);
			
			if(!_game.GetGameData().OwnsShip(modelData.keyName)) {
				_game.GetGameData().AwardShip(modelData.keyName);
				_newText.SetText(_game.GetResources().GetLanguage().GetString("new_text"));
			} else
				_newText.SetText(_game.GetResources().GetLanguage().GetString("try_again"));
			
			_nameText.SetText(modelDetails.name);
		}
	}
	
	/**
	 * Loads the spine data for the chosen entry and puts it on screen before returning it.
	 */
	private SpineFileData SelectPrize(ModelDetailsData modelDetails, boolean showUfo) {
		SpineFileData modelData = _game.GetResources().GetSpineData(modelDetails.model);
		ShowPrize(modelData, showUfo);
		return modelData;
	}
	
	private ModelDetailsData SelectPrize(Array<ModelDetailsData> modelDetailsArray) {
		_prizes.clear();
		// Entries with null prefs are always kept.
		for(ModelDetailsData modelDetails : modelDetailsArray) {
			boolean addPrize = true;
			if(modelDetails.prefs != null) {
				if(modelDetails.prefs.b1) {//Entries flagged with b1 are excluded from the gacha
					addPrize = false;
				}
			}
			if(addPrize) {
				_prizes.add(modelDetails);
			}
		}
		// The index runs from 1 to size - 1 inclusive; e.g. five kept entries give an index from 1
		// to 4.
		return _prizes.get(MathUtils.random(1, _prizes.size - 1));//Skip the first entry
	}
	
	/**
	 * The first call creates _prizeModel from the skeleton file; later calls reload the skeleton
	 * into the same object, so one model serves every draw.
	 */
	private void ShowPrize(SpineFileData modelData, boolean showUfo) {
		if(_prizeModel == null) {
			_prizeModel = new SpineCharacter(_game, _game.GetResources(), modelData.skeletonFileName, Renderer.GAME_WIDTH * 0.5f, -Renderer.GAME_HEIGHT * 0.6f);
		} else {
			_prizeModel.LoadSkeleton(modelData);
		}
		
		_prizeModel.ForceSetAnimation("idle", true);
		
		// With showUfo the prize is placed over the default ship, and it is added after the ship
		// so it draws in front of it.
		if(showUfo) {
			_defaultUfo.SetEnabled(true);
			_prizeModel.SetPosition(Renderer.GAME_WIDTH * 0.5f, -825f);
			RemoveRenderable(_defaultUfo); //Forces to top
			AddRenderable(_defaultUfo);
		}

		AddRenderable(_prizeModel);
		// Re-adding the flash after the prize keeps the fading white overlay in front of it.
		RemoveRenderable(_flashEntity); //Forces to top
		AddRenderable(_flashEntity);
	}
}
