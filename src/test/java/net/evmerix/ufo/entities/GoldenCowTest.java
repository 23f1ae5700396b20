package net.evmerix.ufo.entities;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.core.OmiGameData;
import net.evmerix.ufo.ui.elements.HiddenPrizeBar;

/** Issue 6: collected golden cows count toward the saved total, which unlocks Goldie (5 in total) as the hidden prize. */
@RunWith(RobolectricTestRunner.class)
public class GoldenCowTest {
	@Test
	public void GoldenCowsRaiseTheTotalThatUnlocksAPrize() throws Exception {
		GameHost host = new GameHost();
		host.Data().GoldenCowCount.Set(4);
		RoundTest.Start(host);
		// Golden cows spawn while the contest has keys (from the online service, which this test does not start).
		host.Game().GetSpawner().SetContestKeyCount(100);
		host.Game().GetSpawner().SetStampede(true);
		RoundTest.Collect(host, GoldenCowEntity.class, true);
		assertEquals(5, host.Data().GoldenCowCount.Get());

		RoundTest.Collect(host, AgentEntity.class, true);
		Object gameOver = GameHost.Get(host.UI(), "_gameOverScreen");
		assertTrue(host.Until(() -> host.Shown(gameOver), 15));
		HiddenPrizeBar prize = host.Find(gameOver, HiddenPrizeBar.class);
		assertEquals("Goldie", GameHost.Get(prize, "_prizeFile", ModelDetailsData.class).name);

		host.Pause();
		OmiGameData saved = new OmiGameData();
		saved.Load();
		assertEquals(5, saved.GoldenCowCount.Get());
	}
}
