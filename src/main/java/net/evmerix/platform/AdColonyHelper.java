/*
 * Ad zone readiness and display by index, plus pause and resume hooks.
 */
package net.evmerix.platform;

public interface AdColonyHelper {
	
	boolean AdZoneIsReady( int iZone );
	void ShowAdZone( int iZone );
	void OnPause();
	void OnResume();
	
}
