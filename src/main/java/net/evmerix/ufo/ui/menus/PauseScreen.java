/*
 * Counts down from 3 over a tinted backdrop after a pause and resumes play when the count runs
 * out. Enable stamps the end time. Every Update then recomputes the whole seconds left, plays a
 * tick and redraws the number whenever that value changes. At zero it toggles the pause off and
 * hides this screen.
 */
package net.evmerix.ufo.ui.menus;

import com.badlogic.gdx.utils.TimeUtils;

import java.util.concurrent.TimeUnit;

import net.evmerix.base.core.GameSound;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.BaseMenu;
import net.evmerix.base.entities.Entity;
import net.evmerix.ufo.core.OmiGameRenderer;
import net.evmerix.ufo.ui.elements.ScoreEntity;

public class PauseScreen extends BaseMenu
{
	private long _countdownEndTime;
	private long _lastSecondsLeft;
	private long _secondsLeft;
	private OmiGameRenderer _game;
	private ScoreEntity _countDownText;
	private Entity _bgEntity;
	private GameSound _countDownSound;

	public PauseScreen(OmiGameRenderer game)
	{
		super(0, 0);
		_game = game;

		_countDownText = new ScoreEntity(game, Renderer.GAME_WIDTH * 0.5f, -750, 2) ;

		_bgEntity = new Entity(_game, _game.GetResources().GetTextureRegion("ui/blank"), Renderer.GAME_WIDTH * 0.5f, -750);
		_bgEntity.setColor(0.976f, 0.694f, 0.153f, 0.95f);
		_bgEntity.setScale(1000, 1000);

		_countDownSound = _game.GetResources().GetSound("sfx/pausecountdown.wav");

		AddRenderable(_bgEntity);
		AddRenderable(_countDownText);
	}

	/**
	 * Enable must run before each showing. Otherwise the stale _countdownEndTime gives a negative remaining
	 * time and the first Update resumes play at once.
	 */
	public void Enable()
	{
		_countdownEndTime = TimeUtils.millis() + 4000;
		// Zero differs from the first computed value, so the first Update normally plays a tick
		// and shows the count.
		_lastSecondsLeft = 0;
		_countDownText.SetText(3);
	}

	@Override
	public void Update()
	{
		super.Update();

		UpdateCountdown();
	}

	private void UpdateCountdown()
	{
		// Truncates to whole seconds: 2500 ms left gives 2, and anything under 1000 ms, or just
		// past the end, gives 0. The resume therefore comes about three seconds after Enable.
		_secondsLeft = TimeUnit.MILLISECONDS.toSeconds( _countdownEndTime - TimeUtils.millis() );

		if (_lastSecondsLeft != _secondsLeft)
		{
			_countDownSound.Play();
			_lastSecondsLeft = _secondsLeft;
			_countDownText.SetText((int)_lastSecondsLeft);
		}

		if (_secondsLeft <= 0)
		{
			_game.TogglePause();
			_game.GetUI().HidePauseScreen();
		}
	}
}
