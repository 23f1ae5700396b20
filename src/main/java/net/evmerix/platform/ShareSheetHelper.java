/*
 * Contract for sharing a score and capturing a rectangular screen region.
 */
package net.evmerix.platform;

public interface ShareSheetHelper {

	void Share( int score );
	void TakeScreenShot( int x, int y, int width, int height );
	
}
