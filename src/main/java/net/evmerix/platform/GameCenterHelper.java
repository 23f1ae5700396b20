/*
 * Leaderboard and achievement contract: initialize, authenticate, post scores and report
 * achievement progress.
 */
package net.evmerix.platform;

public interface GameCenterHelper {

	void Initialize();
	boolean Authenticated();
	void Login();
	void PostScore( int score );
	void ShowLeaderboard();
	void ReportAchievement( String identifier, double percent );
	
}
