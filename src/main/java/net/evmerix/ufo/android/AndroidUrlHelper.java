/*
 * Supplies a fixed store link to the developer's list of games; the query value is already
 * URL-encoded.
 */
package net.evmerix.ufo.android;

import net.evmerix.platform.UrlHelper;

public class AndroidUrlHelper implements UrlHelper 
{
	public AndroidUrlHelper()
	{
	}

	@Override
	public String GetDeveloperGamesURL() 
	{
		return "https://play.google.com/store/apps/developer?id=Sample%20Developer";
	}
}
