/*
 * Fetches the user's contest key lists from a Parse cloud function, keeps one contest as current,
 * and reports used keys of that contest back to the server. GetProgress queues the fetch; its
 * reply rebuilds the contest list and, if none is current yet, makes the first entry current.
 * ReportProgress(int) moves keys out of the current contest and queues a claim; the claim reply
 * replaces that contest's keys with the server's list. A 400 reply naming an expired label drops
 * that contest and picks another at random.
 */
package net.evmerix.ufo.net;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import net.evmerix.base.core.Logger;
import net.evmerix.base.parse.BaseService;
import net.evmerix.ufo.core.OmiParseManager;

// Global counter service
public class GlobalProgressService extends BaseService {

	private final static String _getGlobalProgressUrl = "https://api.parse.com/1/functions/getGlobalKeys";
	private final static String _reportGlobalProgressUrl = "https://api.parse.com/1/functions/claimRedemptionKeys";

	/**
	 * Contest used by ReportProgress(int) and GetGlobalKeyCount; null means none is selected, so
	 * reporting does nothing and the count is 0.
	 */
	private UserPromoProgressData _currentGlobalProgressData;
	/**
	 * Reused scratch list for the keys of the claim being built, cleared at the start of each
	 * ReportProgress(int).
	 */
	private Array<String> _submitKeys = new Array<String>();

	/**
	 * Contests from the latest successful fetch; an expired label is removed from it.
	 */
	private Array<UserPromoProgressData> _userGlobalProgressData = new Array<UserPromoProgressData>();

	public GlobalProgressService(OmiParseManager m) {
		super(m);
	}

	public void GetProgress() {
		Logger.Log("Queuing global progress get");

		_tempContent = "{}";

		QueueNetRequest("POST", "application/json", _getGlobalProgressUrl, _tempContent);
	}

	public void SelectContestData() {
		if (_userGlobalProgressData.size > 0) {
			// MathUtils.random(int) includes its upper bound, so size - 1 gives an index from 0 to
			// size-1. If the list is empty, nothing is selected, so nothing is reported.
			_currentGlobalProgressData = _userGlobalProgressData.get(MathUtils.random(_userGlobalProgressData.size - 1));
		} else { _currentGlobalProgressData = null; }
	}

	public int GetGlobalKeyCount() {
		return _currentGlobalProgressData != null ? _currentGlobalProgressData.dataKeys.size : 0;
	}

	/**
	 * Takes the first count keys of the current contest, removes them locally and queues a claim
	 * for them. count must not exceed the key count, since Array.addAll throws for a range past
	 * the source's end. Example: keys [a,b,c] with count 2 send [a,b] and leave [c].
	 */
	public void ReportProgress(int count) {
		if (_currentGlobalProgressData != null) {
			// Keys [a] with count 0 return here; with no keys left, count 0 still sends a claim
			// with an empty list.
			if (count == 0 && _currentGlobalProgressData.dataKeys.size > 0) {
				Logger.Log("skipping reporting to server.");
				return;
			}

			Logger.Log("reporting global : " + count);

			_submitKeys.clear();

			if (_currentGlobalProgressData.dataKeys.size > 0) {
				_submitKeys.addAll(_currentGlobalProgressData.dataKeys, 0, count);
				// With identity false, strings compare by equals, and each submitted key removes
				// one matching entry.
				_currentGlobalProgressData.dataKeys.removeAll(_submitKeys, false);
			}

			ReportProgress(_currentGlobalProgressData.contestKey, _submitKeys);
		}
	}

	/**
	 * Builds the body by hand: contest c with keys a and b gives {"code":"c","keys":["a","b"],
	 * "ad":1}, and an empty list gives "keys":[].
	 */
	public void ReportProgress(String contestKey, Array<String> keys) {
		Logger.Log("Queuing global report");

		// build array string
		String itemArrayCompressed = "[";
		for (int ii = 0; ii < keys.size; ++ii) {
			if (ii > 0) {
				itemArrayCompressed += ",";
			}

			itemArrayCompressed += "\"" + keys.get(ii) + "\"";
		}
		itemArrayCompressed += "]";

		_tempContent = "{\"code\":\"" + contestKey + "\",\"keys\":" + itemArrayCompressed + ", \"ad\":1}";

		QueueNetRequest("POST", "application/json", _reportGlobalProgressUrl, _tempContent);
	}

	@Override
	protected void ResponseComplete(int result, String details) {
		Logger.Log("Global Progress Service: " + result + ", " + details);

		// The handler reads _currentNetRequest.Url to tell a fetch from a claim, so nothing is
		// handled when no request is set.
		if (_currentNetRequest != null) {
			// handle global progress response
			ParseGlobalProgressResponse(result, details);
		}
	}

	private void ParseGlobalProgressResponse(int result, String details) {
		Logger.Log("status code :" + result + " , result: " + details);

		if (result == 200) {
			if (_currentNetRequest.Url.equals(_getGlobalProgressUrl)) {
				// get progress results
				String entitiesList = _jsonReader.parse(details).getString("result");

				JsonValue entries = _jsonReader.parse(entitiesList);

				if (entries != null && entries.isArray()) {
					// The list is rebuilt on each fetch, while an already set current contest is
					// kept.
					_userGlobalProgressData.clear();

					JsonValue item = entries.child;
					while (item != null) {
						_userGlobalProgressData.add(new UserPromoProgressData(item));
						item = item.next;
					}

					// Here the first contest is taken, not a random one as in SelectContestData.
					if (_currentGlobalProgressData == null && _userGlobalProgressData.size > 0) {
						_currentGlobalProgressData = _userGlobalProgressData.get(0);

						Logger.Log("got global count data: " + _currentGlobalProgressData.dataKeys.size);
					}
				}
			} else if (_currentNetRequest.Url.equals(_reportGlobalProgressUrl)) {
				String entitiesList = _jsonReader.parse(details).getString("result");

				JsonValue item = _jsonReader.parse(entitiesList);

				// The reply names the contest and its remaining keys, which replace the matching
				// local list; a reply for an unknown contest changes nothing.
				String contestKey = item.getString("contestKey");

				for (UserPromoProgressData data : _userGlobalProgressData) {
					if (data.contestKey.equals(contestKey)) {
						data.dataKeys.clear();

						data.dataKeys.addAll(item.get("dataKeys").asStringArray());
						Logger.Log("global reported and update: " + data.contestKey);
						break;
					}
				}

				Logger.Log("report progress : " + details);
			}
		} else if (result == 400) {
			String errorString = _jsonReader.parse(details).getString("error");

			// "{\"error\":
			// \"{\\\"message\\\":\\\"Sorry, that label has expired.\\\",\\\"code\\\":-5,\\\"label\\\":\\\"vgcontest-1\\\"}\"}"
			JsonValue errorData = _jsonReader.parse(errorString);
			// Code -5 marks an expired label; any other 400 reply is only logged.
			if (errorData.has("code") && errorData.getInt("code") == -5) {
				String contestKey = errorData.getString("label");
				UserPromoProgressData data = null;

				for (UserPromoProgressData tmpData : _userGlobalProgressData) {
					if (tmpData.contestKey.equals(contestKey)) {
						data = tmpData;
						break;
					}
				}

				if (data != null) {
					_userGlobalProgressData.removeValue(data, true);

					// Reselects at random even when the expired contest was not the current one,
					// and sets null when no contest is left.
					SelectContestData();
				}

				Logger.Log("label expired :" + contestKey);
			}

			Logger.Log("report progress error : " + details);
		}
	}
}
