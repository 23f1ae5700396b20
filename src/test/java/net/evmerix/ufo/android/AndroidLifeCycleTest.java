/*
 * Robolectric tests that drive AndroidLauncher through GameHost and check how it passes on Android
 * events: the back key, activity results, pause and resume, stop and start, and finishing. Each
 * test builds its own GameHost, so the activity is created afresh and the title screen is up
 * before the first step. Some tests swap a helper for a recording subclass through reflection, to
 * see which calls reach it.
 */
package net.evmerix.ufo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.example.games.basegameutils.GameHelper;

/** Job 19: the Android life cycle as AndroidLauncher passes it on. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLifeCycleTest {
	@Test
	public void BackGoesToTheHomeScreen() {
		GameHost host = new GameHost();
		// Both the down and the up of the back key are sent. The test then expects a home intent
		// with the activity not finishing, so back puts the app in the background instead of
		// closing it.
		host.Activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.Activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(host.Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(host.Activity.isFinishing());
	}

	@Test
	public void ActivityResultGoesToBillingFirstThenGames() {
		GameHost host = new GameHost();
		List<String> calls = new ArrayList<>();
		// A one-element array, so the anonymous subclass below can read a flag that the test
		// changes later; the flag decides whether billing claims the result.
		boolean[] billingClaims = { false };
		// Replaces the launcher's private billing helper with one that records each call, set by
		// reflection on the activity's _businessHelper field.
		GameHost.Set(host.Activity, "_businessHelper", new AndroidBusinessHelper(host.Activity) {
			@Override
			public boolean OnActivityResult(int request, int response, Intent data) {
				calls.add("billing " + request);
				return billingClaims[0];
			}
		});
		host.Components().SetGooglePlayHelper(new AndroidGooglePlayHelper(host.Activity) {
			@Override
			public void OnActivityResult(int request, int response, Object data) {
				calls.add("games " + request);
			}
		});
		Intent screen = new Intent("screen");
		// Billing does not claim the result for request 100, so both helpers are called, billing
		// first.
		host.Activity.startActivityForResult(screen, 100);
		shadowOf(host.Activity).receiveResult(screen, Activity.RESULT_OK, null);
		assertEquals(List.of("billing 100", "games 100"), calls);

		calls.clear();
		// Once billing claims the result, the games helper must not be called at all.
		billingClaims[0] = true;
		host.Activity.startActivityForResult(screen, 7);
		shadowOf(host.Activity).receiveResult(screen, Activity.RESULT_OK, null);
		assertEquals(List.of("billing 7"), calls);
	}

	@Test
	public void PauseResumeReachAdsAndStopStartReachGames() throws Exception {
		GameHost host = new GameHost();
		// Ad readiness for slot 0, read through AppComponents, follows the activity's pause and
		// resume.
		assertTrue(host.Components().AdIsReady(0));
		host.Pause();
		assertFalse(host.Components().AdIsReady(0));
		host.Resume();
		assertTrue(host.Components().AdIsReady(0));

		host.Components().GetGooglePlayHelper().Login();
		// Two frames give the sign-in time to finish before the private GameHelper is read.
		host.Frames(2);
		GameHelper games = GameHost.Get(host.Components().GetGooglePlayHelper(), "_gameHelper", GameHelper.class);
		assertTrue(games.isSignedIn());
		host.Pause();
		// Stop and start are driven on the controller directly, between pause and resume, as
		// Android orders them.
		host.Controller.stop();
		assertFalse(games.isSignedIn());
		host.Controller.start();
		host.Resume();
		assertTrue(games.isSignedIn());
	}

	@Test
	public void ExitDisposesBilling() throws Exception {
		GameHost host = new GameHost();
		Object billing = GameHost.Get(host.Components(), "_businessHelper");
		assertNotNull(GameHost.Get(billing, "_iabHelper"));
		// finish() only marks the activity as finishing; the pause after it is what must release
		// billing and clear its _iabHelper.
		host.Activity.finish();
		host.Pause();
		assertNull(GameHost.Get(billing, "_iabHelper"));
	}
}
