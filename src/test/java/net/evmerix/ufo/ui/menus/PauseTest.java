/*
 * Starts a round through RoundTest.Start, pauses it with the HUD button and resumes it through the
 * settings back button. The player's x position is the proof: it stays unchanged while paused and
 * through the countdown, and it is smaller once play goes on. The Until lambda both records the
 * countdown and asserts that the player is still, so it runs on every poll until the pause screen
 * hides.
 */
package net.evmerix.ufo.ui.menus;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.Vector2;

import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.entities.Player;
import net.evmerix.ufo.entities.RoundTest;
import net.evmerix.ufo.ui.buttons.BackButton;
import net.evmerix.ufo.ui.buttons.HomeButton;
import net.evmerix.ufo.ui.buttons.PauseButton;

/** Job 4: pause opens settings with home locked; back counts down 3-2-1 and the round goes on. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	@Test
	public void PauseStopsTheRoundAndBackResumesIt() {
		GameHost host = new GameHost();
		RoundTest.Start(host);
		Player player = host.Game().GetPlayer();
		Object hud = GameHost.Get(host.UI(), "_pauseButtonHUD");
		PauseButton button = host.Find(hud, PauseButton.class);
		// The button's left edge must be at x >= 0, so none of it is cut off.
		assertTrue("whole on screen", GameHost.Get(button, "_position", Vector2.class).x >= 0);
		host.Press(button);
		assertTrue(host.Game().IsPaused());
		Settings settings = host.UI().GetSettings();
		assertTrue(host.Shown(settings));
		assertTrue((boolean)GameHost.Get(host.Find(settings, HomeButton.class), "_locked"));
		float x = player.GetPosition().x;
		// A second of frames while paused must leave x exactly equal (delta 0).
		host.Seconds(1);
		assertEquals(x, player.GetPosition().x, 0);

		host.Press(host.Find(settings, BackButton.class));
		PauseScreen pause = GameHost.Get(host.UI(), "_pauseScreen", PauseScreen.class);
		assertTrue(host.Shown(pause));
		List<Long> shown = new ArrayList<>();
		assertTrue(host.Until(() -> {
			long seconds = (long)GameHost.Get(pause, "_lastSecondsLeft");
			// Each positive value is kept once, in the order first seen, so the list must come out
			// as exactly 3, 2, 1.
			if (seconds > 0 && !shown.contains(seconds)) shown.add(seconds);
			if (!host.Shown(pause)) return true;
			assertEquals(x, player.GetPosition().x, 0);
			return false;
		}, 10));
		assertEquals(List.of(3L, 2L, 1L), shown);
		assertFalse(host.Game().IsPaused());
		assertTrue(host.Shown(hud));
		host.Seconds(0.5f);
		// Half a second after resuming, the player has moved toward smaller x.
		assertTrue(player.GetPosition().x < x);
	}
}
