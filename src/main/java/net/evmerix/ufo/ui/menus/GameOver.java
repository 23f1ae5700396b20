/*
 * Builds the end-of-run screen: a coin-spending bar, an options button, a row of five bottom
 * buttons, a best-score line and the run's score. SetScore is the entry point after a run. It
 * plays music, rewrites both texts and pushes the bottom row 300 units off its rest position so
 * the row's own Update eases it back. It then calls SetupBars to pick which one of four optional
 * bars to show. Those four bars are built once here but only added to the menu through EnableBar,
 * so at most one of them is attached at a time.
 */
package net.evmerix.ufo.ui.menus;

import com.badlogic.gdx.math.MathUtils;

import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.HorizontalBar;
import net.evmerix.base.entities.RenderableGroup;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.buttons.CharacterButton;
import net.evmerix.ufo.ui.buttons.LeaderboardButton;
import net.evmerix.ufo.ui.buttons.OptionsButton;
import net.evmerix.ufo.ui.buttons.PlayButton;
import net.evmerix.ufo.ui.buttons.ShareButton;
import net.evmerix.ufo.ui.buttons.ShipButton;
import net.evmerix.ufo.ui.elements.FreeGiftBar;
import net.evmerix.ufo.ui.elements.HiddenPrizeBar;
import net.evmerix.ufo.ui.elements.RateAppBar;
import net.evmerix.ufo.ui.elements.SpendCoinsBar;
import net.evmerix.ufo.ui.elements.ViewAdBar;

public class GameOver extends BaseMenu
{
	private OmiGameRenderer _game;

	private SpendCoinsBar _unlockMachineBar;
	private FreeGiftBar _freeGiftBar;
	private ViewAdBar _viewAdBar;
	private HiddenPrizeBar _hiddenPrizeBar;
	private RateAppBar _rateAppBar;
	private RenderableGroup _bottomGroup;
	private TextEntity _currentScoreText;
	private TextEntity _topText;

	public GameOver(OmiGameRenderer game)
	{
		_game = game;
		// The coin-spending bar sits apart from the four optional bars, which all share y = -710
		// because only one of them is ever shown.
		int minBarY = -450;
		_unlockMachineBar = new SpendCoinsBar(_game, minBarY) ;
		_freeGiftBar = new FreeGiftBar(_game, -710);
		_viewAdBar = new ViewAdBar(_game, -710);
		_hiddenPrizeBar = new HiddenPrizeBar(_game, -710);
		_rateAppBar = new RateAppBar(_game, -710);

		AddRenderable(_unlockMachineBar);


		int topButtonY = -120;
		int bottomButtonY = -1350;
		// The right-hand bottom buttons mirror the left ones: 480 and 180 in from the right edge
		// against 180 and 480 from the left, with Play centred.
		int charButtonX = Renderer.GAME_WIDTH - 480;
		int shipButtonX = Renderer.GAME_WIDTH - 180;
		int optionsButtonX = 180;
		int leaderboardButtonX = 180;
		int shareButtonX = 480;
		AddRenderable(new OptionsButton(game, optionsButtonX, topButtonY));

		_bottomGroup = new RenderableGroup()
		{
			@Override
			public void Update()
			{
				super.Update();
				// Ease the group back to y = 0, snapping once it is within one unit
				if (_position.y >= 1 || _position.y <= -1)
				{
					// Closes delta time times 10 of the remaining gap each frame: from y = 300 at
					// a delta of 0.016 it moves 48 units to 252, and each later step is smaller.
					_position.y += (0 - _position.y) * GameOver.this._game.GetDeltaTime() * 10;
				}
				else if (_position.y != 0)
				{
					_position.y = 0;
				}
			}
		};

		_bottomGroup.AddRenderable(new LeaderboardButton(game, leaderboardButtonX, bottomButtonY));
		_bottomGroup.AddRenderable(new ShareButton(game, shareButtonX, bottomButtonY));
		_bottomGroup.AddRenderable(new PlayButton(game, Renderer.GAME_WIDTH * 0.5f, bottomButtonY));
		_bottomGroup.AddRenderable(new CharacterButton(game, charButtonX, bottomButtonY));
		_bottomGroup.AddRenderable(new ShipButton(game, shipButtonX, bottomButtonY));
		AddRenderable(_bottomGroup);



		_currentScoreText = new TextEntity(game.GetResources(), "220" , Renderer.GAME_WIDTH * 0.5f, -300 - 670);
		_topText = new TextEntity(game.GetResources(), game.GetResources().GetLanguage().GetString("best_score") + " " + game.GetGameData().Best.Get() , Renderer.GAME_WIDTH * 0.5f, -300 - 860);

		_topText.SetScale(1.75f);
		_currentScoreText.SetScale(3);

		AddRenderable(_topText);
		AddRenderable(_currentScoreText);
	}

	/**
	 * Refreshes only the coin-spending and free-gift bars.
	 */
	public void Init()
	{
		_unlockMachineBar.Refresh();
		_freeGiftBar.Refresh();
	}


	/**
	 * Removes all four optional bars first so repeated calls never leave two attached. It then
	 * enables the first ready bar in the order hidden prize, free gift, view ad, rate app.
	 */
	private void SetupBars()
	{
		_unlockMachineBar.Enabled();

		RemoveRenderable(_viewAdBar);
		RemoveRenderable(_freeGiftBar);
		RemoveRenderable(_hiddenPrizeBar);
		RemoveRenderable(_rateAppBar);

		if (_hiddenPrizeBar.IsReady())
		{
			EnableBar(_hiddenPrizeBar);
		}
		else if (_freeGiftBar.IsReady())
		{
			EnableBar(_freeGiftBar);
		}
		else if (_viewAdBar.IsReady())
		{
			EnableBar(_viewAdBar);
		}
		else if (_rateAppBar.IsReady())
		{
			EnableBar(_rateAppBar);
		}
		else // Nothing is ready: sometimes show the free gift bar anyway
		{
			if (MathUtils.randomBoolean())
			{
				EnableBar(_freeGiftBar);
			}
		}
	}

	private void EnableBar(HorizontalBar bar)
	{
		bar.Enabled(250);
		AddRenderable(bar);
	}

	@Override
	public void LanguageChanged()
	{
		// All five bars are told, including optional ones not currently in the menu, so a bar
		// added later already has the change.
		_topText.SetText(_game.GetResources().GetLanguage().GetString("best_score") + " " + _game.GetGameData().Best);
		_viewAdBar.LanguageChanged();
		_rateAppBar.LanguageChanged();
		_freeGiftBar.LanguageChanged();
		_unlockMachineBar.LanguageChanged();
		_hiddenPrizeBar.LanguageChanged();
	}


	public void SetScore(int cowsCollected)
	{
		_game.GetResources().PlayMusic(1, true);

		_topText.SetText(_game.GetResources().GetLanguage().GetString("best_score") + " " + _game.GetGameData().Best);
		_currentScoreText.SetText("" + cowsCollected);

		// Offsets the bottom row to y = 300, and its overridden Update then slides it back to 0
		// over the following frames.
		_bottomGroup.SetPosition(0, 300);


		SetupBars();
	}
}
