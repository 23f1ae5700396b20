// Stand-in for the Google Play games service (com.google.android.gms.games.Games): the player's
// leaderboards and achievements. Submitted scores and unlocked achievements are kept for the life
// of the process (tests read them with getSubmittedScores and isUnlocked); the leaderboard and
// achievements screens are Intents (actions below) that the caller starts. Every call needs a
// connected client, as the service does.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final String ACTION_VIEW_LEADERBOARD_SCORES = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	private Games() {
	}

	private static void checkConnected(GoogleApiClient apiClient) {
		if (!apiClient.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}

	public static final class LeaderboardsApi {
		private final Map<String, List<Long>> mScores = new HashMap<String, List<Long>>();

		public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
			checkConnected(apiClient);
			return new Intent(ACTION_VIEW_LEADERBOARD_SCORES).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		public synchronized void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			checkConnected(apiClient);
			getSubmittedScores(leaderboardId).add(score);
		}

		/** The scores submitted to a leaderboard, oldest first. */
		public synchronized List<Long> getSubmittedScores(String leaderboardId) {
			if (!mScores.containsKey(leaderboardId)) mScores.put(leaderboardId, new ArrayList<Long>());
			return mScores.get(leaderboardId);
		}
	}

	public static final class AchievementsApi {
		private final Set<String> mUnlocked = new HashSet<String>();

		public Intent getAchievementsIntent(GoogleApiClient apiClient) {
			checkConnected(apiClient);
			return new Intent(ACTION_VIEW_ACHIEVEMENTS);
		}

		public synchronized void unlock(GoogleApiClient apiClient, String achievementId) {
			checkConnected(apiClient);
			mUnlocked.add(achievementId);
		}

		public synchronized boolean isUnlocked(String achievementId) {
			return mUnlocked.contains(achievementId);
		}
	}
}
