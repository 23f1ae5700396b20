/*
 * Walks one host through the settings menu in order: the music and sound toggles, credits and
 * back, a language switch, then home. Each toggle is checked three ways: the saved flag, its
 * effect (isPlaying of the theme, for music) and the button's idle animation. Sound is switched
 * off once and left off for the rest of the test. Settings is opened from the title screen first
 * and from game over last, and the two openings differ in what HomeButton does.
 */
package net.evmerix.ufo.ui.menus;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;

import net.evmerix.base.entities.TranslatedText;
import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.core.OmiGameResources;
import net.evmerix.ufo.core.OmiGameUI;
import net.evmerix.ufo.ui.buttons.*;

/** Job 5: music and sound toggles, credits, language select and home, from the settings menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void TogglesCreditsLanguageAndHome() {
		GameHost host = new GameHost();
		OmiGameUI ui = host.UI();
		OmiGameResources res = host.Game().GetResources();
		Settings settings = ui.GetSettings();
		host.Press(host.Find(ui.GetTitleScreen(), OptionsButton.class));
		assertTrue(host.Shown(settings));

		// The first entry of the resources' music list is taken as the theme, which must already
		// be playing on the title screen.
		Music theme = (Music)GameHost.Get(res, "_music", Array.class).get(0);
		assertTrue(theme.isPlaying());
		MusicButton music = host.Find(settings, MusicButton.class);
		host.Press(music);
		assertFalse(host.Data().MusicOn);
		assertFalse(theme.isPlaying());
		assertSame(res.GetAnimation("musicbuttonoff"), GameHost.Get(music, "_idleAnimation"));
		host.Press(music);
		assertTrue(host.Data().MusicOn && theme.isPlaying());
		assertSame(res.GetAnimation("musicbuttonon"), GameHost.Get(music, "_idleAnimation"));
		SoundButton sound = host.Find(settings, SoundButton.class);
		host.Press(sound);
		assertFalse(host.Data().SoundOn);
		assertSame(res.GetAnimation("soundbuttonoff"), GameHost.Get(sound, "_idleAnimation"));

		host.Press(host.Find(settings, CreditsButton.class));
		Credits credits = GameHost.Get(ui, "_credits", Credits.class);
		assertTrue(host.Shown(credits) && !host.Shown(settings));
		host.Press(host.Find(credits, BackButton.class));
		assertTrue(host.Shown(settings) && !host.Shown(credits));

		// The first TranslatedText found in settings is the Music label. After Spanish is chosen,
		// the same object must read "Música", so labels are translated again in place.
		TranslatedText label = host.Find(settings, TranslatedText.class);
		assertEquals("Music", GameHost.Get(label, "_text"));
		host.Press(host.Find(settings, LanguageSelectButton.class));
		LanguageSelect languages = GameHost.Get(ui, "_languageSelect", LanguageSelect.class);
		assertTrue(host.Shown(languages));
		LanguageSwapButton spanish = null;
		// Picks the button whose _languageCode is "es"; if none matches, spanish stays null and
		// the press below gets null.
		for (Object b : GameHost.Get(languages, "_languageButtons", java.util.Map.class).values())
			if (GameHost.Get(b, "_languageCode").toString().equals("es")) spanish = (LanguageSwapButton)b;
		host.Press(spanish);
		assertEquals("es", host.Data().LanguageCode);
		assertEquals("Música", GameHost.Get(label, "_text"));
		// Credits are not shown now, yet their team text must already begin with the Spanish
		// "programming" string, so a language switch also updates menus that are hidden.
		assertTrue(GameHost.Get(GameHost.Get(credits, "_teamText"), "_text").toString().startsWith(res.GetLanguage().GetString("programming")));
		host.Press(host.Find(languages, BackButton.class));
		assertTrue(host.Shown(settings));

		// Home shows only when settings is opened after a round (game over).
		host.Press(host.Find(settings, BackButton.class));
		assertTrue(host.Shown(ui.GetTitleScreen()));
		// With the tutorial marked as viewed, Play skips the tutorial that TutorialTest covers and
		// starts a round.
		host.Data().TutorialViewed = true;
		host.Press(host.Find(ui.GetTitleScreen(), PlayButton.class));
		assertTrue(host.Until(() -> !host.Shown(ui.GetTitleScreen()), 10));
		host.Game().GetPlayer().Death();
		GameOver over = GameHost.Get(ui, "_gameOverScreen", GameOver.class);
		assertTrue(host.Until(() -> host.Shown(over), 20));
		// A second passes on the game over screen before its options button is pressed.
		host.Seconds(1);
		host.Press(host.Find(over, OptionsButton.class));
		assertTrue(host.Shown(settings));
		host.Press(host.Find(settings, HomeButton.class));
		assertTrue(host.Shown(ui.GetTitleScreen()) && !host.Shown(settings));
	}
}
