package net.evmerix.ufo.entities;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.utils.Array;

import net.evmerix.base.core.ObfInt;
import net.evmerix.base.core.Renderer;
import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.core.OmiGameData;
import net.evmerix.ufo.data.SpeedTier;
import net.evmerix.ufo.ui.buttons.PlayButton;

/** Job 3: a round, with the beam held under the pickups as a player would, ending in game over. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {
	@Test
	public void PickupsScoreHurtAndEndTheRound() {
		GameHost host = new GameHost();
		OmiGameData data = host.Data();
		int coins = data.CoinCount.Get(), bombs = data.BombCount.Get(), cows = data.CowCount.Get();
		Start(host);
		Player player = host.Game().GetPlayer();
		Array<SpeedTier> tiers = host.Game().GetResources().GetSpeedTiers();
		assertEquals(tiers.get(0).speed, player.GetSpeed(), 0);

		// Cows in a row raise score and combo alike; a combo of 5 promotes to the next speed tier.
		while (player.GetCowsCollected() < 5)
			Collect(host, CowEntity.class, false);
		assertEquals(player.GetCowsCollected(), GameHost.Get(player, "_combo", ObfInt.class).Get());
		assertEquals(tiers.get(1).speed, player.GetSpeed(), 0);

		// From here cows are beamed too while waiting, to keep the energy up.
		Collect(host, CoinEntity.class, true);
		assertEquals(coins + 1, data.CoinCount.Get());

		// A bomb costs 20 energy and the combo.
		double energy = Collect(host, BombEntity.class, true);
		assertTrue(player.GetHealth() < energy - 15);
		assertEquals(0, GameHost.Get(player, "_combo", ObfInt.class).Get());
		assertEquals(bombs + 1, data.BombCount.Get());

		int score = player.GetCowsCollected();
		energy = Collect(host, CowEntity.class, false);
		assertTrue(player.GetHealth() > energy);
		assertEquals(score + 1, player.GetCowsCollected());

		// An agent without a shield ends the run: the ship crashes and game over shows the score and best.
		Collect(host, AgentEntity.class, true);
		String shown = "" + player.GetCowsCollected();
		Object gameOver = GameHost.Get(host.UI(), "_gameOverScreen");
		assertTrue(host.Until(() -> host.Shown(gameOver), 15));
		assertEquals(shown, GameHost.Get(GameHost.Get(gameOver, "_currentScoreText"), "_text"));
		assertTrue(GameHost.Get(GameHost.Get(gameOver, "_topText"), "_text", String.class).endsWith(" " + shown));
		assertEquals(shown, "" + data.Best.Get());
		assertEquals(cows + data.Best.Get(), data.CowCount.Get());
	}

	/** Play on the title with the tutorial already seen: a round starts. */
	public static void Start(GameHost host) {
		host.Data().TutorialViewed = true;
		host.Press(host.Find(host.UI().GetTitleScreen(), PlayButton.class));
		assertTrue(host.Until(() -> (boolean)GameHost.Get(host.Game().GetSpawner(), "_active"), 10));
	}

	/**
	 * Runs the round until a pickup of the type is pulled in: whenever a wanted pickup (of the type, or any cow if
	 * cows is set, to keep the energy up) is alone under the ship, the beam is held until it is caught. Returns the
	 * ship's energy when the beam went on for the pickup of the type.
	 */
	public static double Collect(GameHost host, Class<?> type, boolean cows) {
		double[] energy = { -1 };
		assertTrue(type.getSimpleName(), host.Until(() -> {
			assertFalse("the ship went down", (boolean)GameHost.Get(host.Game().GetPlayer(), "_isDead"));
			InteractEntity under = Under(host);
			if (under == null || !type.isInstance(under) && !(cows && under instanceof CowEntity))
				return false;
			double before = host.Game().GetPlayer().GetHealth();
			host.Down(Renderer.GAME_WIDTH / 2f, -Renderer.GAME_HEIGHT / 2f);
			boolean caught = host.Until(() -> (boolean)GameHost.Get(under, "_inBeam"), 2);
			host.Up();
			// Once collected, a pickup flies off behind and may be spawned again at once (which clears _inBeam).
			if (!caught || !host.Until(() -> (boolean)GameHost.Get(under, "_collected") || !(boolean)GameHost.Get(under, "_inBeam"), 3)
					|| !type.isInstance(under))
				return false;
			energy[0] = before;
			return true;
		}, 60));
		return energy[0];
	}

	/** The one pickup in the ship's beam zone, if none other is in it or about to enter it. */
	@SuppressWarnings("unchecked")
	private static InteractEntity Under(GameHost host) {
		float px = host.Game().GetPlayer().GetPosition().x;
		InteractEntity found = null;
		for (Array<InteractEntity> active : ((HashMap<?, Array<InteractEntity>>)GameHost.Get(host.Game().GetSpawner(), "_activeEntities")).values()) {
			for (InteractEntity e : active) {
				float x = e.GetPosition().x;
				if (e instanceof CloudEntity || (boolean)GameHost.Get(e, "_inBeam") || x <= px - 300 || x >= px + 100)
					continue;
				if (found != null || x <= px - 150) return null;
				found = e;
			}
		}
		return found;
	}
}
