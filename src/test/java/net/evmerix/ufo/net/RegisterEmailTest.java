/*
 * Registers e-mail addresses through the settings button's prompt against the local service, after
 * login has finished. The button is pressed three times, with a different answer each time. An
 * address already in use shows the status popup's message and leaves EmailRegistered false. An
 * invalid address leaves _tempContent holding the previous request's body. A free address sets
 * EmailRegistered and shows no popup.
 */
package net.evmerix.ufo.net;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.g2d.Sprite;

import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.ui.buttons.OptionsButton;
import net.evmerix.ufo.ui.buttons.RegisterEmailButton;
import net.evmerix.ufo.ui.menus.StatusPopup;

/** Job 16: the e-mail button's prompt registers an address with the online service. */
@RunWith(RobolectricTestRunner.class)
public class RegisterEmailTest {
	@After
	public void StopService() {
		GameHost.StopService();
	}

	@Test
	public void AddressInUseInvalidAndRegistered() throws Exception {
		GameHost.StartService();
		GameHost host = new GameHost();
		UserEmailService email = host.Game().GetNetManager().GetUserEmailService();
		// Nothing is pressed until the login service reports a session.
		assertTrue(host.Until(() -> host.Game().GetNetManager().GetLoginService().IsLoggedIn(), 10));
		host.Press(host.Find(host.UI().GetTitleScreen(), OptionsButton.class));
		RegisterEmailButton button = host.Find(host.UI().GetSettings(), RegisterEmailButton.class);
		StatusPopup popup = GameHost.Get(host.UI(), "_statusPopup", StatusPopup.class);

		host.Press(button);
		host.Answer("taken@example.com");
		assertTrue(host.Until(() -> host.Shown(popup), 10));
		assertEquals("This e-mail address is already in use.", GameHost.Get(GameHost.Get(popup, "_messageText"), "_text"));
		assertFalse(host.Data().EmailRegistered);
		// Closing the popup here lets the final check see only the third answer's outcome.
		host.Press(GameHost.Get(popup, "_backButton", Sprite.class));

		// An invalid address builds no request.
		host.Press(button);
		host.Answer("no-address");
		host.Frames(5);
		// The body still holds the first address, so the invalid answer never reached request
		// building.
		assertEquals("{\"e\":\"taken@example.com\"}", GameHost.Get(email, "_tempContent"));

		host.Press(button);
		host.Answer("player@example.com");
		assertTrue(host.Until(() -> host.Data().EmailRegistered, 10));
		// Success shows no popup, and that is what tells it apart from the in-use case.
		assertFalse(host.Shown(popup));
	}
}
