/*
 * Adapts the AdColony SDK to the ad zone contract. The constructor configures the SDK with the app
 * id and the zone list and registers a reward listener. Callers then address zones by their index
 * into that list, and successful video rewards are passed to the game manager as amounts.
 */
package net.evmerix.ufo.android;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import net.evmerix.base.core.MainGameAppAdapter;
import net.evmerix.platform.AdColonyHelper;

public class AndroidAdColonyHelper implements AdColonyHelper {

	private Activity _app;
	private String[] _zoneIds;
	
	public AndroidAdColonyHelper( Activity app, String appId, String[] zoneIds ) {
		_app = app;
		_zoneIds = zoneIds;
		AdColony.configure( _app, "version:1.0,store:google", appId, _zoneIds );
		AdColonyV4VCListener v4vcListener = new AdColonyV4VCListener() {
			@Override
			public void onAdColonyV4VCReward( AdColonyV4VCReward v4vcReward ) {
				// Only rewards reported as successful credit the game.
				if ( v4vcReward.success() ) {
					MainGameAppAdapter.GetGameManager().RewardAdZone( v4vcReward.amount() );
				}
			}	
		};
		AdColony.addV4VCListener( v4vcListener );
	}
	
	@Override
	public boolean AdZoneIsReady(int iZone) {
		boolean bResult = false;
		// Out-of-range indexes return false instead of throwing; with a single configured zone,
		// only index 0 can be ready.
		if ( iZone >= 0 && iZone < _zoneIds.length ) {
			AdColonyV4VCAd theAd = new AdColonyV4VCAd( _zoneIds[ iZone ] );
			bResult = theAd.isReady();
		}
		return bResult;
	}

	@Override
	public void ShowAdZone(int iZone) {
		if ( iZone >= 0 && iZone < _zoneIds.length ) {
			AdColonyV4VCAd theAd = new AdColonyV4VCAd( _zoneIds[ iZone ] );
			theAd.show();
		}
	}

	@Override
	public void OnPause() {
		AdColony.pause();
	}

	@Override
	public void OnResume() {
		AdColony.resume( _app );
	}
	
	
}
