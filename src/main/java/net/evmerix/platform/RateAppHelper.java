/*
 * Single-method contract through which AppComponents asks the platform to rate the app.
 */
package net.evmerix.platform;

public interface RateAppHelper {

	void RateApp();
	
}
