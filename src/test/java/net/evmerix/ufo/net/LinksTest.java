/*
 * Tests the three link buttons on the settings screen. With the local service running, it first
 * waits for the links to load, then presses each button and reads the URL the app tried to open.
 * Without the service, each button must open the default URL held in its own field. Opened presses
 * a button, runs two frames, and returns the data string of the activity that Robolectric records
 * as started.
 */
package net.evmerix.ufo.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.g2d.Sprite;

import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.ui.buttons.*;
import net.evmerix.ufo.ui.menus.Settings;

/** Job 5, the links: the website, Facebook and Twitter buttons open the links the online service gives, else their defaults. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
	/**
	 * Runs after every test, including failed ones, so a running service cannot answer the next
	 * test, whose defaults case needs none.
	 */
	@After
	public void StopService() {
		GameHost.StopService();
	}

	@Test
	public void ButtonsOpenTheServiceLinks() throws Exception {
		GameHost.StartService();
		GameHost host = new GameHost();
		// GetLink returns the given null until the service has answered, so a non-null twitter
		// link is the sign that links have arrived.
		assertTrue(host.Until(() -> host.Game().GetNetManager().GetLinksService().GetLink("twitter", null) != null, 10));
		Settings settings = OpenSettings(host);
		assertEquals("https://example.com/stand-in/website", Opened(host, host.Find(settings, WebsiteButton.class)));
		assertEquals("https://example.com/stand-in/facebook", Opened(host, host.Find(settings, FacebookButton.class)));
		assertEquals("https://example.com/stand-in/twitter", Opened(host, host.Find(settings, TwitterButton.class)));
	}

	@Test
	public void WithoutTheServiceTheDefaults() throws Exception {
		// No service started: the game asks a loopback port nobody listens on, and the links request fails.
		GameHost host = new GameHost();
		// One second lets the links request settle before any button is read.
		host.Seconds(1);
		Settings settings = OpenSettings(host);
		WebsiteButton website = host.Find(settings, WebsiteButton.class);
		// The expected URL is read from the button's own default field, so changing a default does
		// not break this test.
		assertEquals(GameHost.Get(website, "_gameWebsiteUrl"), Opened(host, website));
		FacebookButton facebook = host.Find(settings, FacebookButton.class);
		assertEquals(GameHost.Get(facebook, "_facebookUrl"), Opened(host, facebook));
		TwitterButton twitter = host.Find(settings, TwitterButton.class);
		assertEquals(GameHost.Get(twitter, "_gameTwitterUrl"), Opened(host, twitter));
	}

	private static Settings OpenSettings(GameHost host) {
		host.Press(host.Find(host.UI().GetTitleScreen(), OptionsButton.class));
		// Settings is expected to show as soon as Options is pressed, with no wait.
		assertTrue(host.Shown(host.UI().GetSettings()));
		return host.UI().GetSettings();
	}

	/**
	 * getNextStartedActivity hands over the recorded intent, so each press is checked on its own;
	 * if a press starts no activity, it returns null and this line throws.
	 */
	private static String Opened(GameHost host, Sprite button) {
		host.Press(button);
		// Two frames let the game handle the press before the intent is read.
		host.Frames(2);
		return shadowOf(host.Activity).getNextStartedActivity().getDataString();
	}
}
