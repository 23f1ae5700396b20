/*
 * Sets progress on the game data of one GameHost and pauses it so the data is saved. It then
 * builds a second GameHost in the same test and checks that a new data object comes back holding
 * the same values. The second host runs the launcher's start again and reads what the first one
 * saved.
 */
package net.evmerix.ufo.core;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;

import net.evmerix.base.core.Language;
import net.evmerix.base.entities.TranslatedText;
import net.evmerix.ufo.android.GameHost;

/** Job 18: progress saved when the game pauses comes back on the next start. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
	@Test
	public void ProgressSavedOnPauseIsRestoredOnNextStart() throws Exception {
		GameHost first = new GameHost();
		OmiGameData data = first.Data();
		// One hour ahead, a time that the save must keep to the millisecond.
		long giftTime = System.currentTimeMillis() + 3600000L;
		data.CoinCount.Set(250);
		data.Best.Set(42);
		data.AwardCharacter("Zorp");
		data.AwardShip("shipzoom");
		data.SelectedCharacter = "Zorp";
		data.SelectedShip = "shipbubble"; // not owned: the next start falls back to the default ship
		data.MusicOn = false;
		data.SoundOn = false;
		data.LanguageCode = "es";
		data.TutorialViewed = true;
		data.NextGiftTime = giftTime;
		first.Pause();

		GameHost next = new GameHost();
		assertNotSame(data, next.Data());
		data = next.Data();
		assertEquals(250, data.CoinCount.Get());
		assertEquals(42, data.Best.Get());
		// OmiFinal is owned although this test never awards it, while Blip, never awarded, stays
		// locked.
		assertTrue(data.OwnsCharacter("Zorp") && data.OwnsShip("shipzoom") && data.OwnsCharacter("OmiFinal"));
		assertFalse(data.OwnsCharacter("Blip"));
		// The saved character is the one the player's model loads on the next start, checked by
		// its spine key name.
		assertEquals("Zorp", next.Game().GetPlayer().GetCharacterModel().GetSpineModelData().keyName);
		assertEquals("shipdefault", data.SelectedShip);
		assertFalse(data.MusicOn || data.SoundOn);
		// With music off, the first music track must not be playing after the start.
		assertFalse(((Music)GameHost.Get(next.Game().GetResources(), "_music", Array.class).get(0)).isPlaying());
		assertEquals(Language.Code.es, next.Game().GetResources().GetLanguage().GetLanguageCode());
		// The first translated text in settings must read in Spanish, so the language is applied
		// to the UI and not only stored.
		assertEquals("Música", GameHost.Get(next.Find(next.UI().GetSettings(), TranslatedText.class), "_text"));
		assertTrue(data.TutorialViewed);
		assertEquals(giftTime, data.NextGiftTime);
	}
}
