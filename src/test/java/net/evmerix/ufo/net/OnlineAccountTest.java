package net.evmerix.ufo.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.core.OmiParseManager;
import net.evmerix.ufo.entities.EntitySpawner;
import net.evmerix.ufo.entities.InteractEntity;
import net.evmerix.ufo.ui.buttons.PlayButton;
import net.evmerix.ufo.ui.buttons.PromoButton;

/** Job 17: the online account, logged in at each start, and the contest keys that limit golden cows. */
@RunWith(RobolectricTestRunner.class)
public class OnlineAccountTest {
	@Before
	public void StartService() throws Exception {
		GameHost.StartService();
	}

	@After
	public void StopService() {
		GameHost.StopService();
	}

	@Test
	public void AccountTokenAndContestKeys() throws Exception {
		GameHost first = new GameHost();
		OmiParseManager net = first.Game().GetNetManager();
		assertTrue(first.Until(() -> net.GetLoginService().IsLoggedIn(), 10));
		assertTrue(first.Data().AccountCreated);
		String user = first.Data().UserName, token = first.Data().SessionToken;

		// A contest code enters contest-1; its three keys are fetched.
		first.Press(first.Find(first.UI().GetTitleScreen(), PromoButton.class));
		first.Answer("CONTEST");
		assertTrue(first.Until(() -> net.GetPromoProgressService().GetCurrentContestKeyCount() == 3, 10));
		assertTrue(first.Until(() -> "Please Register E-mail Address:".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 5));
		first.Cancel(); // the e-mail prompt
		first.Press(GameHost.Get(GameHost.Get(first.UI(), "_statusPopup"), "_backButton", Sprite.class));

		PlayRound(first, 3, 2);
		Array<?> queued = GameHost.Get(net.GetPromoProgressService(), "_queuedNetRequests", Array.class);
		assertTrue(first.Until(() -> queued.size == 0 && !net.GetPromoProgressService().IsBusy(), 10)); // the keys are claimed
		first.Pause();
		String stored = first.Activity.getSharedPreferences("gamedata", 0).getString("password", "");
		assertFalse("the password is stored encrypted", stored.isEmpty() || stored.equals(first.Data().Password));

		// A later start logs in with the stored token and gets the key the round left.
		GameHost later = new GameHost();
		OmiParseManager laterNet = later.Game().GetNetManager();
		assertTrue(later.Until(() -> laterNet.GetLoginService().IsLoggedIn(), 10));
		assertEquals(token, later.Data().SessionToken);
		assertTrue(later.Until(() -> laterNet.GetPromoProgressService().GetCurrentContestKeyCount() == 1, 10));

		// An expired token: the next start logs in again with the stored name and password.
		later.Data().SessionToken = "r:expired";
		later.Pause();
		GameHost third = new GameHost();
		assertTrue(third.Until(() -> third.Game().GetNetManager().GetLoginService().IsLoggedIn(), 10));
		assertEquals(user, third.Data().UserName);
		assertNotEquals("r:expired", third.Data().SessionToken);
		assertNotEquals(token, third.Data().SessionToken);
	}

	@Test
	public void ExpiredContestIsDropped() {
		GameHost host = new GameHost();
		GlobalProgressService global = host.Game().GetNetManager().GetGlobalProgressService();
		// The global contests: the first, global-old (two keys), has expired; global-1 has four.
		assertTrue(host.Until(() -> global.GetGlobalKeyCount() == 2, 10));
		PlayRound(host, 2, 1);
		assertTrue(host.Until(() -> global.GetGlobalKeyCount() == 4, 10));
	}

	/**
	 * A round from the title: the player gets the given number of golden cows, then many screens of
	 * flight are spawned at once, where every golden cow that spawns takes one of the keys and none
	 * spawns without one; then the player dies.
	 */
	private static void PlayRound(GameHost host, int keys, int goldCows) {
		host.Data().TutorialViewed = true;
		host.Data().NextGiftTime = Long.MAX_VALUE;
		EntitySpawner spawner = host.Game().GetSpawner();
		Array<?> active = null;
		for (Map.Entry<?, ?> pool : ((Map<?, ?>)GameHost.Get(spawner, "_activeEntities")).entrySet())
			if (pool.getKey().toString().equals("GoldCow")) active = (Array<?>)pool.getValue();
		host.Press(host.Find(host.UI().GetTitleScreen(), PlayButton.class));
		assertTrue(host.Until(() -> !host.Shown(host.UI().GetTitleScreen()), 10));
		for (int i = 0; i < goldCows; i++) host.Game().GetPlayer().CollectedGoldenCow(); // stands in for beaming them up
		Vector2 camera = new Vector2(GameHost.Get(host.Game(), "_camera", Vector2.class));
		List<String> last = new ArrayList<>();
		int spawned = 0;
		for (int step = 0; step < 400; step++, camera.x += 250) {
			List<String> now = new ArrayList<>();
			for (Object cow : active) now.add(System.identityHashCode(cow) + "@" + ((InteractEntity)cow).GetPosition().x);
			for (String cow : now) if (!last.contains(cow)) spawned++;
			last = now;
			assertEquals(keys, spawned + (int)GameHost.Get(spawner, "_contestKeysCount"));
			spawner.Update(camera);
		}
		assertEquals(keys, spawned);
		host.Game().GetPlayer().Death();
		Object over = GameHost.Get(host.UI(), "_gameOverScreen");
		assertTrue(host.Until(() -> host.Shown(over), 20));
	}
}
