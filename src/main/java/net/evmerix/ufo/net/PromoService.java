package net.evmerix.ufo.net;

import com.badlogic.gdx.utils.JsonValue;

import net.evmerix.base.core.Logger;
import net.evmerix.base.parse.BaseService;
import net.evmerix.ufo.core.OmiParseManager;

public class PromoService extends BaseService {
	private final static String _redeemCodeUrl = "https://api.parse.com/1/functions/redeemCode";
	/**
	 * This is kept as OmiParseManager so RedeemPromo can be called without a cast.
	 */
	private OmiParseManager _omiParseManager;

	public PromoService(OmiParseManager m) {
		super(m);
		_omiParseManager = m;
	}

	/**
	 * Parse service: redeem promo code
	 */
	public void RedeemPromoCode(String promo) {
		Logger.Log("Queuing promo code redemption");

		// escape the code so it stays a single JSON string value
		String escapedPromo = promo == null ? null : promo.replace("\\", "\\\\").replace("\"", "\\\"");

		// Java string concatenation turns a null promo into the text null, giving {"code":"null"}.
		_tempContent = "{\"code\":\"" + escapedPromo + "\"}";

		QueueNetRequest("POST", "application/json", _redeemCodeUrl, _tempContent);
	}

	@Override
	protected void ResponseComplete(int result, String details) {
		Logger.Log("Promo Service: " + result + ", " + details);

		if (_currentNetRequest != null) {
			// handle promo code response
			ParsePromoCodeResponse(result, details);
		}
	}

	private void ParsePromoCodeResponse(int result, String details) {
		if (result == 200) {
			String response = _jsonReader.parse(details).getString("result");

			JsonValue value = _jsonReader.parse(response);

			int code = value.getInt("code");
			// Only 0, -1, -2 and -3 are handled. Any other code is ignored without logging.
			if (code == 0) {
				// success
				if (_currentNetRequest.Url.equals(_redeemCodeUrl)) {
					Logger.Log("Valid promo code redeemed, complete.");

					// success code redeem
					int v = value.getInt("v"); // the value of this promotion
					int t = value.getInt("t"); // the type of promotion
					String s = value.getString("s"); // the string value of this promotion

					// The arguments go in the order type, value, string, which differs from the
					// order they are read above.
					_omiParseManager.RedeemPromo(t, v, s);
				}
			} else if (code == -1) {
				// unknown error
				Logger.Log("Promo Service: Unknown error.");
			} else if (code == -2) {
				// no such code
				Logger.Log("Promo Service: No such promo code.");
			} else if (code == -3) {
				// already claimed
				Logger.Log("Promo Service: Promo code has already been claimed by this user.");
			}
		} else if (result == 400) {
			JsonValue errorData = _jsonReader.parse(details);

			// For code 209, the session is marked expired first and then an automatic login is
			// started.
			if (errorData.getInt("code") == 209) {
				Logger.Log("Invalid session token.");

				// invalid session token
				_manager.GetLoginService().SessionExpired();

				// auto login
				_manager.GetLoginService().AutoLogin();
			}
		}
	}
}
