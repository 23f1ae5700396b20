/*
 * Android entry activity that starts the libGDX game with the accelerometer off, then builds the
 * Android helpers and injects them into the shared AppComponents. No Facebook or Game Center
 * helper is set, so those AppComponents calls do nothing on Android. Activity start, stop and
 * result callbacks are forwarded to the Google Play and billing helpers.
 */
package net.evmerix.ufo.android;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.platform.AppComponents;

public class AndroidLauncher extends AndroidApplication {
	
	/**
	 * App id and zone list given to the ad helper; ad zone index 0 refers to the first id in this
	 * array.
	 */
	private static final String _adColonyAppId = "YOUR_ADCOLONY_APP_ID";
	private static final String[] _adColonyZoneIds = { "YOUR_ADCOLONY_ZONE_ID" };
	private AndroidBusinessHelper _businessHelper;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		config.useAccelerometer = false;
		
		ReportGoogleConversion();
		
		// The game adapter is initialized first; InitializeAppComponents then ends with
		// AppComponents.Initialize once all setters have run.
		initialize( new MainGameAppAdapter(), config );
		InitializeAppComponents();
	}
	
	@Override
	public void onBackPressed() {
	    // Back sends the user to the home screen in place of the default back behaviour, so this
	    // activity is not finished.
	    Intent startMain = new Intent( Intent.ACTION_MAIN);
	    startMain.addCategory( Intent.CATEGORY_HOME );
	    startMain.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
	    startActivity( startMain );
	} 
	
	private void ReportGoogleConversion() {
	}
	
	private void InitializeAppComponents() {
		AppComponents myComponents = MainGameAppAdapter.GetAppComponents();
		myComponents.SetAdColonyHelper( new AndroidAdColonyHelper( this, _adColonyAppId, _adColonyZoneIds ) );
		// Also kept in a field so onActivityResult can call its Android-only OnActivityResult.
		_businessHelper = new AndroidBusinessHelper( this );
		myComponents.SetBusinessHelper( _businessHelper );
		myComponents.SetGooglePlayHelper( new AndroidGooglePlayHelper( this ) );
		myComponents.SetRateAppHelper( new AndroidRateAppHelper( getApplicationContext().getPackageName() ) );
		myComponents.SetUrlHelper( new AndroidUrlHelper() );
		myComponents.SetShareSheetHelper( new AndroidShareSheet( getContext() ) );
		myComponents.Initialize();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
		if ( MainGameAppAdapter.GetAppComponents().GetGooglePlayHelper() != null ) {
			MainGameAppAdapter.GetAppComponents().GetGooglePlayHelper().OnStart();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if ( MainGameAppAdapter.GetAppComponents().GetGooglePlayHelper() != null ) {
			MainGameAppAdapter.GetAppComponents().GetGooglePlayHelper().OnStop();
		}
	}
	
	@Override
	protected void onActivityResult( int request, int response, Intent data ) {
		// Billing gets the first chance at a result; only results it does not handle reach the
		// superclass and then Google Play. Before the billing helper exists, every result goes
		// straight to those two.
		if ( _businessHelper != null ) {
			if ( !_businessHelper.OnActivityResult( request, response, data ) ) {
				super.onActivityResult(request, response, data);
				if ( MainGameAppAdapter.GetAppComponents().GetGooglePlayHelper() != null ) {
					MainGameAppAdapter.GetAppComponents().GetGooglePlayHelper().OnActivityResult( request, response, data );
				}
			}
		} else {
			super.onActivityResult(request, response, data);
			if ( MainGameAppAdapter.GetAppComponents().GetGooglePlayHelper() != null ) {
				MainGameAppAdapter.GetAppComponents().GetGooglePlayHelper().OnActivityResult( request, response, data );
			}
		}
	}
	
}
