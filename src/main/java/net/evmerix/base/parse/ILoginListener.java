/*
 * Callback interface LoginService calls after a successful login.
 */
package net.evmerix.base.parse;

public interface ILoginListener {
	void UserLoggedIn();
}
