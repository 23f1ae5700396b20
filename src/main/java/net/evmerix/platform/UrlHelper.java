/*
 * Supplies the developer games URL that AppComponents opens through Gdx.net.
 */
package net.evmerix.platform;

public interface UrlHelper {

	String GetDeveloperGamesURL();

}
