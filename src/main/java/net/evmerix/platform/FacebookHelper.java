/*
 * Facebook session contract: app id assignment, login, logout and a logged-in check.
 */
package net.evmerix.platform;

public interface FacebookHelper {

	void SetAppID( String id );
	void Login();
	void Logout();
	boolean IsLoggedIn();
	
}
