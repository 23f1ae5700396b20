/*
 * Tests that choosing a ship sets the sky entity's target colour to the first colour of that
 * ship's sky gradient, and that the drawn colour then moves toward it. ChooseShip drives the real
 * title and ship-select screens, and EasesToward measures the gap to the target before and after
 * two simulated seconds. The test also checks that an unknown sky key leaves the current target in
 * place.
 */
package net.evmerix.ufo.environment;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.Color;

import net.evmerix.base.entities.Entity;
import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.core.OmiGameUI;
import net.evmerix.ufo.ui.buttons.BackButton;
import net.evmerix.ufo.ui.buttons.ShipButton;
import net.evmerix.ufo.ui.menus.ModelSelectTest;

/** Issue 6: a chosen ship's sky key eases the sky's colour toward its gradient; the default ship brings the default back. */
@RunWith(RobolectricTestRunner.class)
public class SkyTest {
	@Test
	public void ShipSkyKeyEasesSkyColour() {
		GameHost host = new GameHost();
		// The test relies on owning this ship: choosing select index 1 is expected to give the
		// sunset target.
		host.Data().AwardShip("shipzoom");
		Sky sky = GameHost.Get(host.Game(), "_sky", Sky.class);
		Entity skyEntity = GameHost.Get(sky, "_skyEntity", Entity.class);
		// Only the first colour of each gradient is compared with _targetColor.
		Color sunset = host.Game().GetResources().GetSkyData().GetSkyGradient("sunset").first();
		Color day = host.Game().GetResources().GetSkyData().GetSkyGradient("default").first();

		ChooseShip(host, 1);
		assertEquals(sunset, GameHost.Get(skyEntity, "_targetColor"));
		EasesToward(host, skyEntity, sunset);
		// An unknown key must leave the previous target as it was.
		sky.SetSkyKey("nosuchsky");
		assertEquals(sunset, GameHost.Get(skyEntity, "_targetColor"));

		ChooseShip(host, 0);
		assertEquals(day, GameHost.Get(skyEntity, "_targetColor"));
		EasesToward(host, skyEntity, day);
	}

	/**
	 * The choice is made by scrolling the select screen and leaving by its back button; the
	 * caller's checks run once the title shows again.
	 */
	private static void ChooseShip(GameHost host, int index) {
		OmiGameUI ui = host.UI();
		host.Press(host.Find(ui.GetTitleScreen(), ShipButton.class));
		ModelSelectTest.ScrollTo(host, ui.GetShipSelect(), index);
		host.Press(GameHost.Get(ui.GetShipSelect(), "_backButton", BackButton.class));
		assertTrue(host.Until(() -> host.Shown(ui.GetTitleScreen()), 5));
	}

	private static void EasesToward(GameHost host, Entity skyEntity, Color target) {
		// The colour must close at least a tenth of its gap in two seconds: a gap of 0.5 must drop
		// below 0.45. The start colour must therefore differ from the target.
		float before = Distance(skyEntity.GetColor(), target);
		host.Seconds(2);
		assertTrue(Distance(skyEntity.GetColor(), target) < before * 0.9f);
	}

	/**
	 * Sum of absolute RGB differences, ranging from 0 to 3; alpha is ignored.
	 */
	private static float Distance(Color a, Color b) {
		return Math.abs(a.r - b.r) + Math.abs(a.g - b.g) + Math.abs(a.b - b.b);
	}
}
