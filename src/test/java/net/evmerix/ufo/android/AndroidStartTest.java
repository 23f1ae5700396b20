/*
 * Starts the game through GameHost, whose constructor already waits for the title screen, and
 * checks the helpers that AndroidLauncher puts into AppComponents. It also checks that the title's
 * buttons can be found and pressed. The second test uses a 2560 x 1080 screen, so a tap must go
 * through the viewport's projection, with bars beside the world.
 */
package net.evmerix.ufo.android;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.evmerix.ufo.ui.buttons.CharacterButton;
import net.evmerix.ufo.ui.buttons.OptionsButton;
import net.evmerix.ufo.ui.buttons.PlayButton;
import net.evmerix.ufo.ui.buttons.PromoButton;
import net.evmerix.ufo.ui.buttons.ShipButton;
import net.evmerix.ufo.ui.menus.TitleScreen;

/** Job 1 on Android: AndroidLauncher registers its helpers, and the game starts on the title screen. */
@RunWith(RobolectricTestRunner.class)
public class AndroidStartTest {
	@Test
	public void StartRegistersHelpersAndShowsTitle() {
		GameHost host = new GameHost();
		Object c = host.Components();
		// Each helper field is read by reflection; instanceof is false for null, so an unset field
		// fails too.
		assertTrue(GameHost.Get(c, "_adColonyHelper") instanceof AndroidAdColonyHelper);
		assertTrue(GameHost.Get(c, "_businessHelper") instanceof AndroidBusinessHelper);
		assertTrue(GameHost.Get(c, "_googlePlayHelper") instanceof AndroidGooglePlayHelper);
		assertTrue(GameHost.Get(c, "_rateAppHelper") instanceof AndroidRateAppHelper);
		assertTrue(GameHost.Get(c, "_urlHelper") instanceof AndroidUrlHelper);
		assertTrue(GameHost.Get(c, "_shareSheetHelper") instanceof AndroidShareSheet);

		TitleScreen title = host.UI().GetTitleScreen();
		assertTrue(host.Shown(title));
		// Each button class is searched for through the title's nested groups, and the class name
		// labels the failure.
		for (Class<?> button : new Class<?>[] { OptionsButton.class, PromoButton.class, PlayButton.class, CharacterButton.class, ShipButton.class })
			assertNotNull(button.getSimpleName(), host.Find(title, button));
	}

	@Test
	public void OnAScreenWiderThanTheWorldATapHitsTheButtonUnderIt() {
		// 21:9: the view is 3000 units wide, with bars beside it.
		GameHost host = new GameHost(2560, 1080);
		// Press aims at the button's centre in world units, and GameHost projects that point
		// through the viewport, so the tap lands on the button despite the bars.
		host.Press(host.Find(host.UI().GetTitleScreen(), CharacterButton.class));
		assertTrue(host.Shown(host.UI().GetCharacterSelect()));
	}
}
