/*
 * Presses Play on a fresh host, steps through the tutorial menu, then ends the round with Death
 * and presses Play on game over. The tutorial's progress is read from its _mode field: 1 to 5
 * after each Next, and 6 during the countdown. TutorialViewed must flip from false to true, and
 * the second Play must then go to a round without the tutorial.
 */
package net.evmerix.ufo.ui.menus;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.evmerix.base.entities.RenderableGroup;
import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.ui.buttons.NextButton;
import net.evmerix.ufo.ui.buttons.PlayButton;

/** Job 2: the first Play shows the tutorial (Next five times, a 3-2-1 countdown, a round); the next Play does not. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	@Test
	public void FirstPlayShowsTheTutorialOnce() {
		GameHost host = new GameHost();
		assertFalse(host.Data().TutorialViewed);
		host.Press(host.Find(host.UI().GetTitleScreen(), PlayButton.class));
		assertTrue(host.Until(() -> GameHost.Get(host.UI(), "_tutorialMenu") != null, 10));
		TutorialMenu tutorial = GameHost.Get(host.UI(), "_tutorialMenu", TutorialMenu.class);
		assertTrue(host.Shown(tutorial));
		for (int i = 1; i <= 5; i++) {
			// The Next button may be missing between steps, so each press first waits for it.
			assertTrue(host.Until(() -> host.Find(tutorial, NextButton.class) != null, 10));
			host.Press(host.Find(tutorial, NextButton.class));
			assertEquals(i, GameHost.Get(tutorial, "_mode"));
		}
		List<Long> shown = new ArrayList<>();
		assertTrue(host.Until(() -> {
			long seconds = (long)GameHost.Get(tutorial, "_lastSecondsLeft");
			// Seconds count only in mode 6, so no timer value left from an earlier mode gets into
			// the list.
			if ((int)GameHost.Get(tutorial, "_mode") == 6 && seconds > 0 && !shown.contains(seconds)) shown.add(seconds);
			return !host.Shown(tutorial);
		}, 15));
		assertEquals(List.of(3L, 2L, 1L), shown);
		assertTrue(host.Data().TutorialViewed);
		assertTrue((boolean)GameHost.Get(host.Game().GetSpawner(), "_active"));

		// After this round, Play on game over goes straight to the next round.
		host.Game().GetPlayer().Death();
		Object gameOver = GameHost.Get(host.UI(), "_gameOverScreen");
		// Play is pressed only once the bottom group has come to rest at y == 0.
		assertTrue(host.Until(() -> host.Shown(gameOver) && GameHost.Get(gameOver, "_bottomGroup", RenderableGroup.class).GetPosition().y == 0, 15));
		host.Press(host.Find(gameOver, PlayButton.class));
		// Checked right after the press, with no frames in between.
		assertFalse(host.Shown(gameOver));
		assertFalse(host.Shown(tutorial));
		assertTrue((boolean)GameHost.Get(host.Game().GetSpawner(), "_active"));
	}
}
