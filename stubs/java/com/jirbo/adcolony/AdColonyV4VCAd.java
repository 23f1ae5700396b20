// Stand-in for the AdColony SDK's rewarded video ad (com.jirbo.adcolony.AdColonyV4VCAd): an ad of a
// configured zone is ready while the app is not paused; show() plays it to the end at once and
// tells every registered listener of a successful reward.
package com.jirbo.adcolony;

public class AdColonyV4VCAd {
	private final String mZoneId;

	public AdColonyV4VCAd(String zoneId) {
		mZoneId = zoneId;
	}

	public boolean isReady() {
		return !AdColony.sPaused && AdColony.sZoneIds.contains(mZoneId);
	}

	public void show() {
		if (!isReady()) return;
		AdColonyV4VCReward reward = new AdColonyV4VCReward(true, AdColony.REWARD_AMOUNT);
		for (AdColonyV4VCListener listener : AdColony.sListeners) {
			listener.onAdColonyV4VCReward(reward);
		}
	}
}
