/*
 * Plays real rounds through GameHost and checks the services AndroidLauncher wires in: the ad
 * reward and its wait, the rate offer, the share card and chooser, leaderboard scores and
 * achievements, and purchase and restore. PlayRound steers the beam from the player's cow count
 * and nearby danger until game over, and Offered waits for a game over bar to slide in. Randomness
 * goes through MathUtils.random, which PlayRound swaps for loaded dice and Reset puts back. Reset
 * also clears IabHelper.sAccount, which is static and would otherwise carry over into the next
 * test.
 */
package net.evmerix.ufo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.games.Games;

import net.evmerix.android.util.IabHelper;
import net.evmerix.base.core.Renderer;
import net.evmerix.base.entities.RenderableGroup;
import net.evmerix.platform.AppComponents;
import net.evmerix.ufo.entities.AgentEntity;
import net.evmerix.ufo.entities.BombEntity;
import net.evmerix.ufo.entities.InteractEntity;
import net.evmerix.ufo.entities.Player;
import net.evmerix.ufo.ui.buttons.CharacterButton;
import net.evmerix.ufo.ui.buttons.LeaderboardButton;
import net.evmerix.ufo.ui.buttons.LockedButton;
import net.evmerix.ufo.ui.buttons.OptionsButton;
import net.evmerix.ufo.ui.buttons.PlayButton;
import net.evmerix.ufo.ui.buttons.RateAppButton;
import net.evmerix.ufo.ui.buttons.RestorePurchasesButton;
import net.evmerix.ufo.ui.buttons.ShareButton;
import net.evmerix.ufo.ui.buttons.ViewAdButton;
import net.evmerix.ufo.ui.menus.CharacterSelect;
import net.evmerix.ufo.ui.menus.GameOver;
import net.evmerix.ufo.ui.menus.ModelSelectTest;
import net.evmerix.ufo.ui.menus.ShareScreen;

/** Jobs 10 to 14: the ad, rate, share, games and billing services that AndroidLauncher registers, reached through the game. */
@RunWith(RobolectricTestRunner.class)
public class AndroidServicesTest {
	/**
	 * Set by Start, which every test calls before anything else.
	 */
	private GameHost _host;
	/**
	 * The game over menu, read from the UI's private field, so PlayRound and Offered can tell
	 * whether it is shown.
	 */
	private GameOver _over;
	/**
	 * The game's own generator, kept so that PlayRound and Reset can put it back after the loaded
	 * dice.
	 */
	private final Random _dice = MathUtils.random;
	/** Game over rolls for some offers (the ad one time in two, rate app three in ten): these dice always offer. */
	private static final Random _loaded = new Random() {
		@Override
		public boolean nextBoolean() {
			return true;
		}

		@Override
		public float nextFloat() {
			return 0;
		}
	};

	/**
	 * Runs after each test, failed ones included, so the next test starts with the real dice and a
	 * store account that neither pays nor owns anything.
	 */
	@After
	public void Reset() {
		MathUtils.random = _dice;
		IabHelper.sAccount.pays = false;
		IabHelper.sAccount.owned.clear();
	}

	private void Start() {
		_host = new GameHost();
		// Marking the tutorial as seen and putting the next gift at Long.MAX_VALUE lets a round
		// start straight from Play, with the gift's time never coming.
		_host.Data().TutorialViewed = true;
		_host.Data().NextGiftTime = Long.MAX_VALUE;
		_over = GameHost.Get(_host.UI(), "_gameOverScreen", GameOver.class);
	}

	/**
	 * Presses Play on a menu and plays the round: the beam takes cows and keeps off bombs and agents until the
	 * round has {@code cows} cows, then it takes only bombs and agents, which end the round. Once the ship has
	 * landed the dice are loaded, so game over offers every bar that may be offered. Returns the round's score
	 * when game over is in place.
	 */
	private int PlayRound(Object menu, int cows) {
		_host.Press(_host.Find(menu, PlayButton.class));
		Player player = _host.Game().GetPlayer();
		// Every touch goes to the same point, the world's horizontal centre at y = -750; only
		// holding or lifting the finger changes.
		float x = Renderer.GAME_WIDTH / 2f, y = -750;
		boolean held = false;
		// One frame per pass, for at most two minutes of real time, stopping as soon as game over
		// is in the UI.
		for (long end = System.currentTimeMillis() + 120_000; !_host.Shown(_over) && System.currentTimeMillis() < end; _host.Frames(1)) {
			boolean dead = GameHost.Get(player, "_isDead", Boolean.class);
			// Before the cow target is met, the beam is held while no danger is near; after it,
			// the beam is held only while danger is near, so a bomb or agent is taken and the
			// round ends. With cows = 0 the target is met at once, so hold simply equals Danger. A
			// dead player never holds.
			boolean hold = !dead && (player.GetCowsCollected() >= cows) == Danger(player);
			// A touch the game took for something else (the title going) is lifted and tried again.
			if (hold != held || held && !dead && !player.IsBeaming()) {
				if (held) _host.Up();
				else _host.Down(x, y);
				held = !held;
			}
			// From the frame on which the death has played out, the loaded dice are put in place,
			// so they are set before game over rolls its offers.
			if (GameHost.Get(player, "_deathComplete", Boolean.class)) MathUtils.random = _loaded;
		}
		// The real dice come back whether or not game over was reached.
		MathUtils.random = _dice;
		assertTrue("game over", _host.Shown(_over));
		OrthographicCamera camera = GameHost.Get(_host.Game(), "_orthoCamera", OrthographicCamera.class);
		RenderableGroup buttons = GameHost.Get(_over, "_bottomGroup", RenderableGroup.class);
		// Waits up to 10 s for the bottom buttons to reach y = 0 and for the zoom to come within
		// 0.01 of 1, so later presses hit the buttons where they finally sit.
		assertTrue(_host.Until(() -> buttons.GetPosition().y == 0 && Math.abs(camera.zoom - 1) < 0.01f, 10));
		return _host.Game().GetRoundScore();
	}

	@SuppressWarnings("unchecked")
	private boolean Danger(Player player) {
		// The zone is centred 25 units left of the player, and an entity counts within 250 of that
		// point: for a player at x = 500 that is x between 225 and 725.
		float zone = player.GetPosition().x - 25;
		// Reads the spawner's private map of active entities and checks every list in it; only
		// bombs and agents not already in the beam count.
		for (Array<InteractEntity> active : ((HashMap<?, Array<InteractEntity>>)GameHost.Get(_host.Game().GetSpawner(), "_activeEntities")).values())
			for (InteractEntity e : active)
				if ((e instanceof BombEntity || e instanceof AgentEntity) && !GameHost.Get(e, "_inBeam", Boolean.class)
						&& Math.abs(e.GetPosition().x - zone) < 250) return true;
		return false;
	}

	/** The bar game over offers, slid into place; null when it is not offered. */
	private Object Offered(String bar) {
		Object b = GameHost.Get(_over, bar);
		// A bar that is not among game over's renderables was not offered this round.
		if (!GameHost.Get(_over, "_renderables", Array.class).contains(b, true)) return null;
		// Then waits up to 10 s for the bar's _camera x to drop below 1, the point at which it has
		// slid into place.
		assertTrue(_host.Until(() -> GameHost.Get(b, "_camera", Vector2.class).x < 1, 10));
		return b;
	}

	@Test
	public void AdOnGameOverRewardsCoinsAndTheNextWaitsFiveMinutes() {
		Start();
		PlayRound(_host.UI().GetTitleScreen(), 0);
		Object bar = Offered("_viewAdBar");
		assertNotNull(bar);
		int coins = _host.Data().CoinCount.Get();
		_host.Press(_host.Find(bar, ViewAdButton.class));
		// The reward is 25 coins. NextAdTime lands about 300 000 ms ahead, and the lower bound of
		// 290 000 allows ten seconds for the time between the press and this check.
		assertEquals("the ad service's reward", coins + 25, _host.Data().CoinCount.Get());
		long wait = _host.Data().NextAdTime - System.currentTimeMillis();
		assertTrue(wait > 290_000 && wait <= 300_000);

		// A second round straight from game over falls inside that wait, so the ad bar stays away
		// even with loaded dice.
		PlayRound(_over, 0);
		assertNull(Offered("_viewAdBar"));
	}

	@Test
	public void RateAppOpensTheStorePageAndIsNotOfferedAgain() {
		Start();
		// The ad bar is kept away, and the gift and round counts are set to the values this test
		// needs for the rate bar to be offered.
		_host.Data().NextAdTime = Long.MAX_VALUE;
		_host.Data().FreeGiftsOpened = 2;
		_host.Data().CurrentRoundsPlayed = 3;
		PlayRound(_host.UI().GetTitleScreen(), 0);
		Object bar = Offered("_rateAppBar");
		assertNotNull(bar);
		_host.Press(_host.Find(bar, RateAppButton.class));
		// The press starts a view intent for the app's store page, which the shadow activity
		// records.
		Intent store = shadowOf(_host.Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=net.evmerix.ufo.android"), store.getData());

		// After the press, even at five rounds played, the next game over does not offer rate app
		// again.
		_host.Data().CurrentRoundsPlayed = 5;
		PlayRound(_over, 0);
		assertNull(Offered("_rateAppBar"));
	}

	@Test
	public void ShareShowsTheCardSavesTheShotAndStartsTheChooser() {
		Start();
		// Share needs a finished round; the score returned here is what the card and the share
		// text must show.
		int score = PlayRound(_host.UI().GetTitleScreen(), 0);
		ShareScreen card = _host.UI().GetShareScreen();
		_host.Press(_host.Find(_over, ShareButton.class));
		assertTrue(_host.Shown(card));
		assertEquals(score, (int)GameHost.Get(card, "_cows", Integer.class));
		// The card must show the player's current character, checked by the identity of its spine
		// model data.
		assertSame(_host.Game().GetPlayer().GetCharacterModel().GetSpineModelData(),
				GameHost.Get(GameHost.Get(card, "_characterModel"), "_spineModelData"));
		assertEquals(3, GameHost.Get(card, "_pickups", Array.class).size);
		Intent[] chooser = { null };
		// The chooser starts only some frames after the press, so the test polls for up to 5 s;
		// the array lets the lambda hand the intent out.
		assertTrue(_host.Until(() -> (chooser[0] = shadowOf(_host.Activity).getNextStartedActivity()) != null, 5));
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text holds the score with a space before it and " #" after it, e.g. " 12 #"
		// for a score of 12.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" " + score + " #"));
		// The stream extra's path must name a non-empty shot.png, the saved screenshot.
		File shot = new File(((Uri)send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("shot.png", shot.getName());
		assertTrue(shot.length() > 0);
		// The card then leaves the UI on its own within 5 s.
		assertTrue(_host.Until(() -> !_host.Shown(card), 5));
	}

	@Test
	public void AShotThatCouldNotBeSavedIsFreedByTheNextShot() {
		Start();
		// Storage that takes no file: shot.png is a folder with something in it.
		FileHandle blocked = Gdx.files.external("shot.png");
		blocked.child("x").writeString("x", false);
		AppComponents components = _host.Components();
		// An 8 x 8 shot is taken and shared; saving it fails, so the share sheet helper keeps the
		// Pixmap in _pixmap.
		components.TakeScreenShot(0, 0, 8, 8);
		components.ShowShareSheet(1);
		Pixmap kept = GameHost.Get(GameHost.Get(components, "_shareSheetHelper"), "_pixmap", Pixmap.class);
		assertNotNull("the shot was not saved", kept);
		// The next shot must dispose the Pixmap that was kept.
		components.TakeScreenShot(0, 0, 8, 8);
		assertTrue(kept.isDisposed());
		// Removing the folder lets later tests on the same external storage save shot.png.
		blocked.deleteDirectory();
	}

	@Test
	public void ScoresAndAchievementsArePostedAndTheLeaderboardOpens() {
		Start();
		// The scores the games service received for the cow leaderboard; the test compares its
		// length before and after the rounds.
		List<Long> posted = Games.Leaderboards.getSubmittedScores(AppComponents._googlePlayLeaderboardCowKey);
		int before = posted.size();
		PlayRound(_host.UI().GetTitleScreen(), 0);
		assertEquals("not signed in: nothing posted", before, posted.size());
		_host.Press(_host.Find(_over, LeaderboardButton.class));
		// While not signed in, the first press only signs in; the second opens the board for a
		// result, with request code 100.
		assertNull("the first press signs in", shadowOf(_host.Activity).getNextStartedActivity());
		_host.Press(_host.Find(_over, LeaderboardButton.class));
		IntentForResult board = shadowOf(_host.Activity).getNextStartedActivityForResult();
		assertEquals(Games.ACTION_VIEW_LEADERBOARD_SCORES, board.intent.getAction());
		assertEquals(AppComponents._googlePlayLeaderboardCowKey, board.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
		assertEquals(100, board.requestCode);

		// With cows = 10 the beam gathers ten cows before seeking danger, so the score is at least
		// 10.
		int score = PlayRound(_over, 10);
		// Now signed in, the round posts exactly one score: this round's.
		assertEquals(List.of((long)score), posted.subList(before, posted.size()));
		assertTrue(score >= 10);
		// Each round-cows achievement is unlocked exactly when the score reaches its count, e.g. a
		// score of 12 unlocks 10 but not 25.
		for (int count : new int[] { 10, 25, 50, 100 })
			assertEquals("roundcows " + count, score >= count, Games.Achievements.isUnlocked("ach_roundcows_" + count));
	}

	@Test
	public void BuyingALockedModelEndsUnpaidUnlessTheStorePays() {
		Start();
		CharacterSelect select = _host.UI().GetCharacterSelect();
		_host.Press(_host.Find(_host.UI().GetTitleScreen(), CharacterButton.class));
		// Scrolls the character select to index 2, Blip, which is sold as char_blip and shows the
		// buy button.
		ModelSelectTest.ScrollTo(_host, select, 2);
		LockedButton buy = GameHost.Get(select, "_lockedButton", LockedButton.class);
		assertSame(buy, _host.Find(select, LockedButton.class));
		// Before billing is ready the button shows $0.99; once it is ready, the price comes from
		// the store account.
		assertEquals("$0.99", GameHost.Get(GameHost.Get(buy, "_text"), "_text"));
		_host.Press(buy);
		assertTrue("billing set up", _host.Until(() -> _host.Components().BusinessIsReady(), 5));
		assertEquals(IabHelper.StoreAccount.PRICE, _host.Components().GetPriceString("char_blip"));

		// Clearing the log first means only this press's "Error purchasing" message, logged under
		// the isogame tag, can end the wait.
		ShadowLog.clear();
		_host.Press(buy);
		assertTrue(_host.Until(() -> ShadowLog.getLogsForTag("isogame").stream().anyMatch(l -> l.msg.startsWith("Error purchasing")), 5));
		assertFalse(_host.Data().OwnsCharacter("Blip"));

		// With the account paying, the same press must award Blip, remove the buy button and
		// unlock Play.
		IabHelper.sAccount.pays = true;
		_host.Press(buy);
		assertTrue(_host.Until(() -> _host.Data().OwnsCharacter("Blip"), 5));
		assertTrue(_host.Until(() -> _host.Find(select, LockedButton.class) == null, 5));
		assertFalse(GameHost.Get(_host.Find(select, PlayButton.class), "_locked", Boolean.class));
	}

	@Test
	public void RestorePurchasesAwardsWhatTheStoreAccountOwns() {
		// The account already owns ship_bubble before the game starts, so the first restore has
		// something to award.
		IabHelper.sAccount.owned.add("ship_bubble");
		Start();
		assertFalse(_host.Data().OwnsShip("shipbubble"));
		_host.Press(_host.Find(_host.UI().GetTitleScreen(), OptionsButton.class));
		// Two frames let the settings menu come in before its button is pressed.
		_host.Frames(2);
		_host.Press(_host.Find(_host.UI().GetSettings(), RestorePurchasesButton.class));
		assertTrue(_host.Until(() -> _host.Data().OwnsShip("shipbubble"), 5));
		// Once billing is ready, a later press restores what the store account owns by then.
		assertTrue(_host.Until(() -> _host.Components().BusinessIsReady(), 5));
		// char_blip is added only now, so the second press must ask the store again.
		IabHelper.sAccount.owned.add("char_blip");
		assertFalse(_host.Data().OwnsCharacter("Blip"));
		_host.Press(_host.Find(_host.UI().GetSettings(), RestorePurchasesButton.class));
		assertTrue(_host.Until(() -> _host.Data().OwnsCharacter("Blip"), 5));
	}
}
