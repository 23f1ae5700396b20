package net.evmerix.ufo.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.badlogic.gdx.graphics.g2d.Sprite;

import net.evmerix.base.spine.ModelDetailsData;
import net.evmerix.ufo.android.GameHost;
import net.evmerix.ufo.ui.buttons.PromoButton;
import net.evmerix.ufo.ui.menus.GachaMachine;
import net.evmerix.ufo.ui.menus.StatusPopup;

/** Job 15: the promo button's prompt sends the code to the online service; coins, a contest entry or a prize come back. */
@RunWith(RobolectricTestRunner.class)
public class PromoCodeTest {
	@After
	public void StopService() {
		GameHost.StopService();
	}

	@Test
	public void CodesRedeemOnce() throws Exception {
		GameHost.StartService();
		GameHost host = new GameHost();
		assertTrue(host.Until(() -> host.Game().GetNetManager().GetLoginService().IsLoggedIn(), 10));
		StatusPopup popup = GameHost.Get(host.UI(), "_statusPopup", StatusPopup.class);
		int coins = host.Data().CoinCount.Get();

		Redeem(host, "COINS250");
		assertTrue(host.Until(() -> host.Shown(popup), 10));
		assertEquals(coins + 250, host.Data().CoinCount.Get());
		assertEquals("You Redeemed 250 coins!", GameHost.Get(GameHost.Get(popup, "_messageText"), "_text"));
		host.Press(GameHost.Get(popup, "_backButton", Sprite.class));
		assertFalse(host.Shown(popup));

		// Used already, and unknown: nothing is added or shown.
		Redeem(host, "COINS250");
		Redeem(host, "NOSUCHCODE");
		assertEquals(coins + 250, host.Data().CoinCount.Get());
		assertFalse(host.Shown(popup));

		Redeem(host, "CONTEST");
		assertTrue(host.Until(() -> host.Shown(popup), 10));
		assertTrue(GameHost.Get(GameHost.Get(popup, "_messageText"), "_text").toString().endsWith("contest-1"));
		assertTrue(host.Until(() -> "Please Register E-mail Address:".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 5));
		host.Cancel();
		host.Press(GameHost.Get(popup, "_backButton", Sprite.class));

		Redeem(host, "PRIZE");
		GachaMachine reveal = host.UI().GetGachaMachine();
		assertTrue(host.Until(() -> host.Shown(reveal), 10));
		assertEquals("models/characters/Zorp.json", GameHost.Get(reveal, "_hiddenPrize", ModelDetailsData.class).model);
	}

	/** The title's promo button, the code typed in, and the frames until the service has answered. */
	private static void Redeem(GameHost host, String code) {
		host.Seconds(1.1f); // the button ignores a press within a second of the last
		host.Press(host.Find(host.UI().GetTitleScreen(), PromoButton.class));
		host.Answer(code);
		PromoService promo = host.Game().GetNetManager().GetPromoService();
		assertTrue(host.Until(() -> !promo.IsBusy(), 10));
		host.Frames(5);
	}
}
