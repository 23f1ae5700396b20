/*
 * Holds one contest entry parsed from a server JSON object: its label and its key strings. A
 * missing field leaves contestKey null or dataKeys empty.
 */
package net.evmerix.ufo.net;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import net.evmerix.base.core.Logger;

public class UserPromoProgressData {

	public Array<String> dataKeys = new Array<String>();
	public String contestKey;

	// "contestKey":"vgcontest-3",
	// "dataKeys":["\"jbvg-sj\",\"5ghj\""]

	public UserPromoProgressData(JsonValue progressEntry) {
		Logger.Log("progress entry : " + progressEntry);

		if (progressEntry.has("dataKeys")) {
			dataKeys.addAll(progressEntry.get("dataKeys").asStringArray());
		}

		if (progressEntry.has("contestKey")) {
			contestKey = progressEntry.getString("contestKey");
		}
	}
}
