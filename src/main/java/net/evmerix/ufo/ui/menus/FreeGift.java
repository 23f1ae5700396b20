/*
 * Shows a gift box that opens after a tap, flashes white and grants a random number of coins. Init
 * resets the menu for each showing and sets a half-second minimum before the box may open. Update
 * then moves one way through its states using _touched, _activated and _flashAppearTime: wait for
 * a tap, wait out the minimum, play the open animation, and 1350 ms later fire the flash and
 * UnlockPrize. UnlockPrize adds the result text, the coin model and the back button, and sets the
 * next gift time.
 */
package net.evmerix.ufo.ui.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;

import net.evmerix.base.core.GameSound;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.Entity;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.base.spine.SpineCharacter;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.BackButton;

public class FreeGift extends BaseMenu {
	private final static Color _invisibleColor = new Color(1f, 1f, 1f, 0f);
	/**
	 * Millisecond time when the flash fires; 0 means no flash is pending, which is also how Update
	 * knows the sequence has finished.
	 */
	private long _flashAppearTime;
	private boolean _touched;
	private boolean _activated;
	private long _minOpenTime;
	
	private OmiGameRenderer _game;
	
	private TextEntity _topText;
	private TextEntity _nameText;
	
	private BackButton _backButton;
	
	private SpineCharacter _shadowModel;
	private SpineCharacter _giftModel;
	private SpineCharacter _prizeModel;
	private Entity _flashEntity;
	private Entity _bgEntity;
	
	private GameSound _freeGiftSound;
	private GameSound _freeGiftSound2;
	
	public void Init() {
		_touched = false;
		_activated = false;
		_topText.SetText("");
		_flashAppearTime = 0l;
		
		// UnlockPrize adds these widgets, so removing them here makes a repeat visit start with
		// only the closed gift shown.
		RemoveRenderable(_backButton);
		RemoveRenderable(_nameText);
		RemoveRenderable(_prizeModel);
		
		_giftModel.ForceSetAnimation("enter", false);
		_giftModel.QueueAnimation("idle", false, 0);
		
		_shadowModel.ForceSetAnimation("enter", false);
		
		// A tap made earlier is remembered, but opening waits until this time; e.g. a tap 200 ms
		// after Init opens the box 300 ms later.
		_minOpenTime = TimeUtils.millis() + 500l;
		
		_giftModel.SetEnabled(true);
	}
	
	public FreeGift(OmiGameRenderer game) {
		_game = game;
		_topText = new TextEntity(game.GetResources(), "", Renderer.GAME_WIDTH * 0.5f, -375f);
		_nameText = new TextEntity(game.GetResources(), "", Renderer.GAME_WIDTH * 0.5f, -750f);
		_backButton = new BackButton(game, Renderer.GAME_WIDTH * 0.5f, -1200f) {
			@Override
			protected void Pressed() {
				_game.GetUI().ShowGameOver();
			}
		};
		
		_shadowModel = new SpineCharacter(game, game.GetResources(), "models/ui/grassplatform.json", Renderer.GAME_WIDTH / 2, -850f);
		_giftModel = new SpineCharacter(game, game.GetResources(), "models/ui/freegift.json", Renderer.GAME_WIDTH * 0.5f, -850f);
		_prizeModel = new SpineCharacter(game, game.GetResources(), "models/pickups/coin.json", Renderer.GAME_WIDTH * 0.5f - 220f, -860f);
		_prizeModel.SetAnimation("idle");
		
		_flashEntity = new Entity(_game, _game.GetResources().GetTextureRegion("ui/blank"), Renderer.GAME_WIDTH * 0.5f, -750f);
		_flashEntity.setColor(new Color(Color.WHITE));
		_flashEntity.setScale(1000f, 1000f);
		_flashEntity.setAlpha(0f);
		
		_bgEntity = new Entity(_game, _game.GetResources().GetTextureRegion("ui/blank"), Renderer.GAME_WIDTH * 0.5f, -750f);
		_bgEntity.setColor(0.8705882353f, 0.9607843137f, 0.3450980392f, .95f);
		_bgEntity.setScale(1000f, 1000f);
		
		_freeGiftSound = _game.GetResources().GetSound("sfx/openfreegift.mp3");
		_freeGiftSound2 = _game.GetResources().GetSound("sfx/openfreegift2.mp3");
		
		AddRenderable(_bgEntity);
		AddRenderable(_topText);
		
		AddRenderable(_shadowModel);
		AddRenderable(_giftModel);
		
		AddRenderable(_flashEntity);
	}
	
	@Override
	public void Update() {
		super.Update();
		
		if(!_touched) {
			if(Gdx.input.justTouched())
				_touched = true;
		} else {
			if(!_activated) {
				if(TimeUtils.millis() >= _minOpenTime) {
					_freeGiftSound.Play();
					_activated = true;
					_giftModel.ForceSetAnimation("open", false);
					_flashAppearTime = TimeUtils.millis() + 1350l;
				}
			} else if(_flashAppearTime != 0l) {
				// Clearing _flashAppearTime first makes this block run once; after it no branch of
				// Update changes state until Init runs again.
				if(TimeUtils.millis() >= _flashAppearTime) {
					_flashAppearTime = 0l;
					_flashEntity.SetCurrentColor(1f, 1f, 1f, 1f);
					_flashEntity.SetTargetColor(_invisibleColor);
					_flashEntity.SetColorChangeSpeed(2f);
					_giftModel.SetEnabled(false);
					UnlockPrize();
					
					// This comes after UnlockPrize so the flash stays in front of the text, coin
					// model and button it just added.
					RemoveRenderable(_flashEntity); //Forces to top
					AddRenderable(_flashEntity);
				}
			}
		}
	}
	
	private void UnlockPrize() {//Roughly 60% small, 30% mid, 10% big
		// random(100) is inclusive, giving 0 to 100, and each band's bounds are inclusive too;
		// e.g. a roll of 75 fails the first test and draws from 50 to 80.
		int roll = MathUtils.random(100);
		int coins;
		if(roll <= 60) {
			coins = MathUtils.random(20, 40);
		} else if(roll <= 90) {
			coins = MathUtils.random(50, 80);
		} else {
			coins = MathUtils.random(90, 110);
		}
		_freeGiftSound2.Play();
		_game.GetGameData().CoinCount.Add(coins);
		// The UI is given the total read back from game data after the add, so the display matches
		// the stored count.
		_game.GetUI().SetCoinCount(_game.GetGameData().CoinCount.Get());
		
		_topText.SetText(_game.GetResources().GetLanguage().GetString("receive_prize"));
		_nameText.SetText("x" + coins);
		
		AddRenderable(_nameText);
		AddRenderable(_backButton);
		AddRenderable(_prizeModel);
		
		// 6 * 60 * 60 * 1000 = 21,600,000 ms, so the next free gift comes six hours after this
		// prize is granted.
		_game.GetGameData().NextGiftTime = TimeUtils.millis() + 6 * 60 * 60 * 1000;
	}
}
