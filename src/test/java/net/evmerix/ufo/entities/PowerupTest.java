package net.evmerix.ufo.entities;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.math.MathUtils;

import net.evmerix.base.core.ObfInt;
import net.evmerix.ufo.android.GameHost;

/** Job 3: the power pods a round spawns (double time, battery, shield), beamed in and put to work. */
@RunWith(RobolectricTestRunner.class)
public class PowerupTest {
	private static final Random _dice = MathUtils.random;
	/** A pod's spawn rolls: shield {true}, battery {false, true}, double time {false, false}. */
	private static boolean[] _reward;
	private static int _roll;
	/** Dice that answer a spawning pod's rolls with _reward, and roll as usual for everything else. */
	private static final Random _loaded = new Random() {
		@Override
		public boolean nextBoolean() {
			for (StackTraceElement e : new Throwable().getStackTrace())
				if (e.getClassName().equals(PowerupEntity.class.getName())) return _reward[_roll++ % _reward.length];
			return super.nextBoolean();
		}
	};

	@After
	public void Reset() {
		MathUtils.random = _dice;
	}

	@Test
	public void PodsDoubleRechargeAndShield() {
		GameHost host = new GameHost();
		MathUtils.random = _loaded;
		Pod(false, false);
		RoundTest.Start(host);
		Player player = host.Game().GetPlayer();
		// Double time: a cow counts 2; a hit does double damage and ends it.
		RoundTest.Collect(host, PowerupEntity.class, true);
		int score = player.GetCowsCollected();
		RoundTest.Collect(host, CowEntity.class, false);
		assertEquals(score + 2, player.GetCowsCollected());
		Pod(false, true);
		double energy = RoundTest.Collect(host, BombEntity.class, true);
		assertTrue(player.GetHealth() < energy - 30);
		assertFalse(player.IsPoweredUp());

		// A battery refills the energy and halves the speed's share of the drain for 20 seconds.
		energy = RoundTest.Collect(host, PowerupEntity.class, true);
		assertTrue(energy < 99 && player.GetHealth() > 99);
		assertEquals(System.currentTimeMillis() + 20_000, GameHost.Get(player, "_batteryTime", Long.class), 3_000);
		assertEquals(0.5, Drain(host), 0.05);
		Pod(true);
		// Its 20 seconds are up: the drain is whole again.
		GameHost.Set(player, "_batteryTime", 0L);
		assertTrue(host.Until(() -> !player.IsPoweredUp(), 2));
		assertEquals(1, Drain(host), 0.05);

		// A shield of 3 takes an agent, which would end the run, for one level and without energy loss.
		RoundTest.Collect(host, PowerupEntity.class, true);
		ObfInt shield = GameHost.Get(player, "_shieldAmount", ObfInt.class);
		assertEquals(3, shield.Get());
		energy = RoundTest.Collect(host, AgentEntity.class, true);
		assertTrue(player.GetHealth() > energy - 10);
		assertEquals(2, shield.Get());
		host.Frames(5);
		assertFalse(GameHost.Get(player, "_isDead", Boolean.class));
	}

	private static void Pod(boolean... rolls) {
		_reward = rolls;
		_roll = 0;
	}

	/** The share of the speed's drain term the energy falls by over some frames (a try a pickup spoils is repeated). */
	private static double Drain(GameHost host) {
		Player player = host.Game().GetPlayer();
		double[] share = { 0 };
		assertTrue(host.Until(() -> {
			double health = player.GetHealth(), time = 0;
			for (int i = 0; i < 20; i++) {
				host.Frames(1);
				time += host.Game().GetDeltaTime();
			}
			share[0] = (health - player.GetHealth() - time) / (20 * player.GetSpeed() * -0.75e-4);
			return share[0] > 0.2 && share[0] < 2;
		}, 10));
		return share[0];
	}
}
