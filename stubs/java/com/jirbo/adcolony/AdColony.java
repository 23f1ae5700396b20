// Stand-in for the AdColony SDK (com.jirbo.adcolony.AdColony), the video ad service: it keeps the
// zones the app configures (each has an ad ready while the app is not paused) and the reward
// listeners that AdColonyV4VCAd.show() tells. configure() starts the service afresh (one session
// per app start). Only the members the game calls.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
	/** Coins a watched ad rewards in every zone (set per zone on the ad service). */
	static final int REWARD_AMOUNT = 25;

	static final Set<String> sZoneIds = new HashSet<String>();
	static final List<AdColonyV4VCListener> sListeners = new ArrayList<AdColonyV4VCListener>();
	static boolean sPaused;

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		sZoneIds.clear();
		sZoneIds.addAll(Arrays.asList(zoneIds));
		sListeners.clear();
		sPaused = false;
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		sListeners.add(listener);
	}

	public static void pause() {
		sPaused = true;
	}

	public static void resume(Activity activity) {
		sPaused = false;
	}
}
