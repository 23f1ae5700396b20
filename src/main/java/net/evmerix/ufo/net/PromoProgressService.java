/*
 * Fetches the user's redemption contests from a Parse cloud function, holds one as current, and
 * claims used keys of that contest. GetProgress queues the fetch; the reply rebuilds the contest
 * list and picks a random current one when none is set. ReportProgress(int) moves keys out of the
 * current contest into a claim; the claim reply replaces that contest's keys with the server's
 * remaining list, and a 400 reply for an expired label drops that contest and reselects.
 */
package net.evmerix.ufo.net;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import net.evmerix.base.core.Logger;
import net.evmerix.base.parse.BaseService;
import net.evmerix.ufo.core.OmiParseManager;

public class PromoProgressService extends BaseService {
	private final static String _getProgressUrl = "https://api.parse.com/1/functions/getRedemptionKeys";
	private final static String _reportProgressUrl = "https://api.parse.com/1/functions/claimRedemptionKeys";

	/**
	 * Null means no contest: Active returns false, GetCurrentContestKeyCount returns 0 and
	 * ReportProgress(int) does nothing.
	 */
	private UserPromoProgressData _currentPromoProgressData;
	private Array<String> _submitKeys = new Array<String>();

	private Array<UserPromoProgressData> _userPromoProgressData = new Array<UserPromoProgressData>();

	public PromoProgressService(OmiParseManager m) {
		super(m);
	}

	public void GetProgress() {
		Logger.Log("Queuing progress get");

		_tempContent = "{}";

		QueueNetRequest("POST", "application/json", _getProgressUrl, _tempContent);
	}
	
	public void SelectContestData(){
		if (_userPromoProgressData.size > 0) {
			// MathUtils.random(int) includes its bound, so a size of 3 yields index 0, 1 or 2.
			_currentPromoProgressData = _userPromoProgressData.get(MathUtils.random(_userPromoProgressData.size - 1));
		} else {
			_currentPromoProgressData = null;
		}
	}

	public int GetCurrentContestKeyCount() {
		return _currentPromoProgressData != null ? _currentPromoProgressData.dataKeys.size : 0;
	}

	public boolean Active() {
		return _currentPromoProgressData != null;
	}

	/**
	 * count must be at most the current key count, as Array.addAll throws for a range past the
	 * source's end. Keys [x,y,z] with count 1 claim [x] and leave [y,z].
	 */
	public void ReportProgress(int count) {
		if (_currentPromoProgressData != null) {
			// A zero count is skipped while keys remain; with no keys left, a claim with an empty
			// list is still sent.
			if (count == 0 && _currentPromoProgressData.dataKeys.size > 0) {
				Logger.Log("skipping reporting to server.");
				return;
			}

			Logger.Log("reporting progress : " + count);

			_submitKeys.clear();
			if (_currentPromoProgressData.dataKeys.size > 0) {
				_submitKeys.addAll(_currentPromoProgressData.dataKeys, 0, count);

				_currentPromoProgressData.dataKeys.removeAll(_submitKeys, false);
			}

			ReportProgress(_currentPromoProgressData.contestKey, _submitKeys);
		}
	}

	public void ReportProgress(String contestKey, Array<String> keys) {
		Logger.Log("Queuing progress report");

		// build array string
		String itemArrayCompressed = "[";
		for (int ii = 0; ii < keys.size; ++ii) {
			if (ii > 0) {
				itemArrayCompressed += ",";
			}

			itemArrayCompressed += "\"" + keys.get(ii) + "\"";
		}
		itemArrayCompressed += "]";

		// Example body for contest c with key a: {"code":"c","keys":["a"]}.
		_tempContent = "{\"code\":\"" + contestKey + "\",\"keys\":" + itemArrayCompressed + "}";

		QueueNetRequest("POST", "application/json", _reportProgressUrl, _tempContent);
	}

	@Override
	protected void ResponseComplete(int result, String details) {
		Logger.Log("Progress Service: " + result + ", " + details);

		if (_currentNetRequest != null) {
			// handle promo progress response
			ParsePromoProgressResponse(result, details);
		}
	}

	private void ParsePromoProgressResponse(int result, String details) {
		if (result == 200) {
			// Comparing the request Url with the two endpoints tells which call this reply
			// answers.
			if (_currentNetRequest.Url.equals(_getProgressUrl)) {
				// get progress results
				String entitiesList = _jsonReader.parse(details).getString("result");

				JsonValue entries = _jsonReader.parse(entitiesList);

				if (entries != null && entries.isArray()) {
					_userPromoProgressData.clear();

					JsonValue item = entries.child;
					while (item != null) {
						_userPromoProgressData.add(new UserPromoProgressData(item));
						item = item.next;
					}
					
					// A selection survives each refetch; only an unset one is filled, at random.
					if (_currentPromoProgressData == null){
						SelectContestData();
					}
				}
			} else if (_currentNetRequest.Url.equals(_reportProgressUrl)) {
				String entitiesList = _jsonReader.parse(details).getString("result");

				JsonValue item = _jsonReader.parse(entitiesList);

				String contestKey = item.getString("contestKey");

				// The reply's remaining keys replace the matching contest's list; no match leaves
				// every list unchanged.
				for (UserPromoProgressData data : _userPromoProgressData) {
					if (data.contestKey.equals(contestKey)) {

						data.dataKeys.clear();

						data.dataKeys.addAll(item.get("dataKeys").asStringArray());
						Logger.Log("contest entry reported and update: " + data.contestKey);
						break;
					}
				}

				Logger.Log("report progress : " + details);
			}
		} else if (result == 400){
			String errorString = _jsonReader.parse(details).getString("error");
			
			// "{\"error\": \"{\\\"message\\\":\\\"Sorry, that label has expired.\\\",\\\"code\\\":-5,\\\"label\\\":\\\"vgcontest-1\\\"}\"}"
			JsonValue errorData = _jsonReader.parse(errorString);
			// Only code -5, an expired label, changes state; every 400 reply is logged below.
			if (errorData.has("code") && errorData.getInt("code") == -5){
				String contestKey = errorData.getString("label");
				UserPromoProgressData data = null;
				
				for(UserPromoProgressData tmpData : _userPromoProgressData){
					if (tmpData.contestKey.equals(contestKey)){
						data = tmpData;
						break;
					}
				}
				
				if (data != null){
					_userPromoProgressData.removeValue(data, true);
					
					// Picks a new random current contest, or null if the list is now empty.
					SelectContestData();
				}
				
				Logger.Log("label expired :" + contestKey);
			}
			
			Logger.Log("report progress error : " + details);
		}
	}
}
