/*
 * Tests the offers on the game-over screen by playing a real round: the gacha machine, the free
 * gift and the hidden prize. A fourth test checks each bar's text layout in two languages.
 * PlayToGameOver builds the host, applies per-test data before Play is pressed, and drains the
 * ship's energy until game over shows. SlidIn waits for a bar's slide and the camera's zoom to
 * settle before a button is pressed, so presses hit the button where it rests. OpenBall and the
 * Text and Lang helpers read the machine, entity texts and language strings that the assertions
 * compare.
 */
package net.evmerix.ufo.ui.menus;

import static org.junit.Assert.*;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

import net.evmerix.base.core.Language;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.Button;
import net.evmerix.base.entities.TextEntity;
import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.core.OmiGameData;
import net.evmerix.ufo.ui.buttons.BackButton;
import net.evmerix.ufo.ui.buttons.FreeGiftButton;
import net.evmerix.ufo.ui.buttons.GachaMachineButton;
import net.evmerix.ufo.ui.buttons.PlayButton;

/** Jobs 7, 8 and 9: what game over offers (gacha machine, free gift, hidden prize), reached by playing a round. */
@RunWith(RobolectricTestRunner.class)
public class GameOverOffersTest {
	/**
	 * Set by PlayToGameOver or directly by the layout test; every helper reads it.
	 */
	private GameHost _host;
	/**
	 * The game-over screen, taken from the UI's private field.
	 */
	private GameOver _over;

	/** Starts the game with the data set up, presses Play and lets the ship's energy run out until game over shows. */
	private void PlayToGameOver(Consumer<OmiGameData> setup) {
		_host = new GameHost();
		_host.Data().TutorialViewed = true;
		// The setup runs before Play is pressed, so the round and game over both see the prepared
		// data.
		setup.accept(_host.Data());
		_host.Press(_host.Find(_host.UI().GetTitleScreen(), PlayButton.class));
		// The cow counter showing marks that the round has begun.
		assertTrue(_host.Until(() -> _host.Shown(_host.UI().GetCowCounter()), 10));
		// Half a unit of energy lets the normal drain end the round within the wait below.
		GameHost.Set(_host.Game().GetPlayer(), "_health", 0.5f);
		_over = GameHost.Get(_host.UI(), "_gameOverScreen", GameOver.class);
		assertTrue(_host.Until(() -> _host.Shown(_over), 20));
	}

	/** Waits until a game-over bar has slid in and the camera is back from the crash close-up, so buttons stay put. */
	private void SlidIn(String bar) {
		Object b = GameHost.Get(_over, bar);
		OrthographicCamera camera = GameHost.Get(_host.Game(), "_orthoCamera", OrthographicCamera.class);
		// assertSame checks that the bar is currently among game over's children, not merely that
		// the field exists.
		assertSame(bar + " offered", b, _host.Find(_over, b.getClass()));
		// A bar counts as slid in when its _camera x is under 1, and the zoom counts as back when
		// it is within 0.01 of 1.
		assertTrue(bar, _host.Until(() -> GameHost.Get(b, "_camera", Vector2.class).x < 1 && Math.abs(camera.zoom - 1) < 0.01f, 10));
	}

	/** Touches the (secret) prize ball once it is out and waits for the prize to show. */
	private void OpenBall(GachaMachine gacha) {
		// Touching before _awaitingTouch is set would not open the ball.
		assertTrue(_host.Until(() -> GameHost.Get(gacha, "_awaitingTouch", Boolean.class), 5));
		// A fixed touch spot is used for the ball; the back button appearing marks the prize as
		// shown.
		_host.Touch(Renderer.GAME_WIDTH / 2f, -1050);
		assertTrue(_host.Until(() -> _host.Find(gacha, BackButton.class) != null, 5));
	}

	private static String Text(Object owner, String field) {
		return GameHost.Get(GameHost.Get(owner, field, TextEntity.class), "_text", String.class);
	}

	private String Lang(String key) {
		return _host.Game().GetResources().GetLanguage().GetString(key);
	}

	@Test
	public void GachaMachineSpendsCoinsOnANewModel() {
		// 250 coins pays for two spins of 100 each and leaves the 50 checked after the loop.
		PlayToGameOver(d -> d.CoinCount.Set(250));
		OmiGameData data = _host.Data();
		SlidIn("_unlockMachineBar");
		_host.Press(_host.Find(GameHost.Get(_over, "_unlockMachineBar"), GachaMachineButton.class));
		GachaMachine gacha = _host.UI().GetGachaMachine();
		assertTrue(_host.Shown(gacha));
		for (int spin = 0; spin < 2; spin++) {
			int coins = data.CoinCount.Get();
			String character = data.SelectedCharacter, ship = data.SelectedShip;
			int owned = data.GetOwnedCharacters().size + data.GetOwnedShips().size;
			_host.Press(_host.Find(gacha, GachaMachineButton.class));
			// The 100 coins are taken when the button is pressed, before the ball opens.
			assertEquals(coins - 100, data.CoinCount.Get());
			OpenBall(gacha);
			// One model is drawn and equipped: new (awarded) the first time, "try again" if already owned.
			boolean newCharacter = !character.equals(data.SelectedCharacter), newShip = !ship.equals(data.SelectedShip);
			String prize = newCharacter ? data.SelectedCharacter : data.SelectedShip;
			// On the first spin exactly one model changes; on a later spin a repeat draw may
			// change neither.
			assertTrue(newCharacter != newShip || spin > 0);
			assertTrue(data.OwnsItem(prize));
			ModelDetailsData details = _host.Game().GetResources().GetSpineDataFromKeyName(prize).modelDetailsData;
			// Models whose prefs have b1 set must never come out of the machine.
			assertTrue("hidden models stay out of the machine", details.prefs == null || !details.prefs.b1);
			assertEquals(prize, newCharacter ? _host.Game().GetPlayer().GetCharacterModel().GetSpineModelData().keyName
					: _host.Game().GetPlayer().GetShipModel().GetSpineModelData().keyName);
			// A model counts as awarded only when the owned total grows by exactly one; otherwise
			// "try again" is expected.
			boolean awarded = data.GetOwnedCharacters().size + data.GetOwnedShips().size == owned + 1;
			assertTrue(awarded || spin > 0);
			assertEquals(Lang(awarded ? "new_text" : "try_again"), Text(gacha, "_newText"));
		}
		assertEquals(50, data.CoinCount.Get());
		// At 50 coins the machine offers no further spin.
		assertNull("no spend-again under 100 coins", _host.Find(gacha, GachaMachineButton.class));
		_host.Press(_host.Find(gacha, BackButton.class));
		assertTrue(_host.Shown(_over));
		assertFalse(_host.Shown(gacha));
	}

	@Test
	public void FreeGiftAddsCoinsAndCountsDownSixHours() {
		// A NextGiftTime of 0 makes the gift due at once.
		PlayToGameOver(d -> d.NextGiftTime = 0);
		OmiGameData data = _host.Data();
		int coins = data.CoinCount.Get();
		Object spend = GameHost.Get(_over, "_unlockMachineBar");
		// The bar shows the coins still needed: with 30 coins it reads "70" followed by the
		// coins_to_go text.
		assertEquals((100 - coins) + " " + Lang("coins_to_go"), Text(spend, "_coinsToGoText"));
		assertNull("no gacha under 100 coins", _host.Find(spend, GachaMachineButton.class));
		SlidIn("_freeGiftBar");
		_host.Press(_host.Find(GameHost.Get(_over, "_freeGiftBar"), FreeGiftButton.class));
		FreeGift gift = GameHost.Get(_host.UI(), "_freeGift", FreeGift.class);
		assertTrue(_host.Shown(gift));
		assertEquals(1, data.FreeGiftsOpened);
		_host.Touch(Renderer.GAME_WIDTH / 2f, -850);
		assertTrue(_host.Until(() -> _host.Find(gift, BackButton.class) != null, 5));
		int won = data.CoinCount.Get() - coins;
		// The gift adds between 20 and 110 coins, both included.
		assertTrue("won " + won, won >= 20 && won <= 110);
		assertEquals("x" + won, Text(gift, "_nameText"));
		long wait = data.NextGiftTime - System.currentTimeMillis();
		// The next gift is due six hours from now, allowing up to a minute for time spent in the
		// test.
		assertTrue(wait > 6 * 3600_000L - 60_000 && wait <= 6 * 3600_000L);

		_host.Press(_host.Find(gift, BackButton.class));
		assertTrue(_host.Shown(_over));
		Object bar = GameHost.Get(_over, "_freeGiftBar");
		_host.Frames(2);
		// Just under six hours remain, so the countdown rounds down to 5h, 59m.
		assertEquals(Lang("next_gift") + " 5h, 59m", Text(bar, "_text"));
		assertTrue(GameHost.Get(_host.Find(bar, FreeGiftButton.class), "_locked", Boolean.class));
	}

	@Test
	public void HiddenPrizeForBestScoreIsRevealedAndEquipped() {
		// A best score of 50 is expected to make Nova the hidden prize.
		PlayToGameOver(d -> d.Best.Set(50));
		OmiGameData data = _host.Data();
		String nova = _host.Game().GetResources().GetSpineData("models/characters/Nova.json").keyName;
		assertFalse(data.OwnsItem(nova));
		SlidIn("_hiddenPrizeBar");
		_host.Press(_host.Find(GameHost.Get(_over, "_hiddenPrizeBar"), FreeGiftButton.class));
		GachaMachine gacha = _host.UI().GetGachaMachine();
		assertTrue(_host.Shown(gacha));
		_host.Press(_host.Find(gacha, FreeGiftButton.class));
		OpenBall(gacha);
		assertTrue(data.OwnsCharacter(nova));
		assertEquals(nova, data.SelectedCharacter);
		assertEquals(nova, _host.Game().GetPlayer().GetCharacterModel().GetSpineModelData().keyName);
		assertEquals("Nova", Text(gacha, "_nameText"));
		// Once Nova is owned, no prize is pending for the same totals.
		assertNull("the prize is found once", _host.Game().GetPrizeDetector().RetrievePrize());
		// Each threshold reads its own total; characters come before ships.
		data.Best.Set(100);
		// With Best at 100, lowering golden cows from 5 to 4 switches the prize from Goldie to
		// Star.
		data.GoldenCowCount.Set(5);
		assertEquals("Goldie", _host.Game().GetPrizeDetector().RetrievePrize().name);
		data.GoldenCowCount.Set(4);
		assertEquals("Star", _host.Game().GetPrizeDetector().RetrievePrize().name);
	}

	/** Issue 9: in English and Spanish each offer text shows whole on screen, ending before its bar's button. */
	@Test
	public void BarTextsFitBesideTheirButtonsInBothLanguages() {
		// No round is played here; the bars are laid out directly by Init.
		_host = new GameHost();
		// At 100 coins the spend bar shows spend_bar instead of a coins-to-go count.
		_host.Data().CoinCount.Set(100);
		_over = GameHost.Get(_host.UI(), "_gameOverScreen", GameOver.class);
		for (Language.Code code : new Language.Code[] { Language.Code.en, Language.Code.es }) {
			_host.Game().GetResources().GetLanguage().SelectLanguageCode(code);
			// LanguageChanged followed by Init rebuilds the bars with the new language's strings
			// and sizes.
			_host.UI().LanguageChanged();
			_over.Init();
			for (String[] bar : new String[][] { { "_unlockMachineBar", "_coinsToGoText", "_gachaMachineButton", "spend_bar" },
					{ "_viewAdBar", "_text", "_viewAdButton", "earn_bar" }, { "_hiddenPrizeBar", "_text", "_freeGiftButton", "prize_bar" },
					{ "_rateAppBar", "_text", "_rateAppButton", "rate_app" } }) {
				Object owner = GameHost.Get(_over, bar[0]);
				assertEquals(Lang(bar[3]), Text(owner, bar[1]));
				TextEntity text = GameHost.Get(owner, bar[1], TextEntity.class);
				Button button = GameHost.Get(owner, bar[2], Button.class);
				// A button keeps its bottom-left corner; a text, its centre.
				float left = GameHost.Get(text, "_position", Vector2.class).x - text.GetSize().x / 2;
				// The text must start inside the screen's left edge and end before the button's
				// left x.
				assertTrue(code + " " + bar[3], left > -Renderer.GAME_WIDTH / 2f
						&& left + text.GetSize().x < GameHost.Get(button, "_position", Vector2.class).x);
			}
		}
	}
}
