/*
 * Opens the store listing for the app id given at construction by appending that id to a fixed
 * store URL and handing the result to the platform.
 */
package net.evmerix.ufo.android;

import com.badlogic.gdx.Gdx;

import net.evmerix.platform.RateAppHelper;

public class AndroidRateAppHelper implements RateAppHelper
{
	private static final String _rateAppUri = "https://play.google.com/store/apps/details?id=";
	private final String _appId;
	
	public AndroidRateAppHelper(final String appId)
	{
		_appId = appId;
	}
	
	@Override
	public void RateApp() 
	{
		Gdx.net.openURI(_rateAppUri + _appId);
	}
}
