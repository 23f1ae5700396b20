/*
 * Play Games contract for leaderboards and achievements, plus hooks for the activity's start, stop
 * and results.
 */
package net.evmerix.platform;

public interface GooglePlayHelper {
	
	void SubmitLeaderboardScore( String key, int score );
	void ShowLeaderboard( String key );
	void Login();
	void ReportAchievement( String key );
	void ShowAchievements();
	void OnStart();
	void OnStop();
	void OnActivityResult( int request, int response, Object data );
	
}
