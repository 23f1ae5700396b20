/*
 * Holds one optional implementation of each platform service so game code can call them without
 * knowing which platform it runs on. A launcher injects helpers through the setters. Every
 * forwarding method checks its helper for null and does nothing when it is absent, and queries
 * fall back to false or an empty string. Initialize must run after SetFacebookHelper, because it
 * only hands the app id to a helper that is already set. Leaderboard scores go to both game
 * services when both are present.
 */
package net.evmerix.platform;

import com.badlogic.gdx.Gdx;

public class AppComponents {

	private static final String _facebookAppId = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Each helper stays null until its setter runs; null means the service is absent on this
	 * platform.
	 */
	private AdColonyHelper _adColonyHelper;
	private BusinessHelper _businessHelper;
	private FacebookHelper _facebookHelper;
	private GameCenterHelper _gameCenterHelper;
	private GooglePlayHelper _googlePlayHelper;
	private RateAppHelper _rateAppHelper;
	private ShareSheetHelper _shareSheetHelper;
	private UrlHelper _urlHelper;

	public void Initialize() {
		if (_facebookHelper != null) {
			_facebookHelper.SetAppID( _facebookAppId );
		}
	}

	/**
	 * Only the billing helper is disposed here; the other helpers get no teardown call.
	 */
	public void Dispose() {
		if ( _businessHelper != null ) {
			_businessHelper.Dispose();
		}
	}

	/**
	 * Pause and Resume reach only the ad helper; the Android launcher forwards the Google Play
	 * start and stop itself.
	 */
	public void Pause() {
		
		if ( _adColonyHelper != null ){
			_adColonyHelper.OnPause();
		}
		
	}
	
	public void Resume() {
		if ( _adColonyHelper != null ){
			_adColonyHelper.OnResume();
		}
	}
	
	/**
	 * Starts a purchase of one product id through the billing helper's RequestCatalog; the Android
	 * helper launches the purchase flow only once billing is ready.
	 */
	public void InitializePurchase( String identifier ) {
		if ( _businessHelper != null ) {
			_businessHelper.RequestCatalog( identifier );
		}
	}
	
	public void RestoreAppTransactions() {
		if ( _businessHelper != null ) {
			_businessHelper.RestorePurchases();
		}
	}
	
	/**
	 * Setup is requested only when billing is neither ready nor in progress, and the Android
	 * helper also ignores repeat calls once it has started.
	 */
	public void SetupBusiness( String[] productIds ) {
		if ( _businessHelper != null ) {
			if ( !_businessHelper.IsReady() && !_businessHelper.IsWorking() ) {
				_businessHelper.SetupBilling( productIds );
			}
		}
	}
	
	public boolean BusinessIsReady() {
		if ( _businessHelper != null ) {
			return _businessHelper.IsReady();
		}
		return false;
	}
	
	public void SetUrlHelper( UrlHelper urlHelper ) {
		_urlHelper = urlHelper;
	}

	public void SetAdColonyHelper( AdColonyHelper adColonyHelper ) {
		_adColonyHelper = adColonyHelper;
	}
	
	public void SetBusinessHelper( BusinessHelper businessHelper ) {
		_businessHelper = businessHelper;
	}

	public void SetFacebookHelper( FacebookHelper facebookHelper ) {
		_facebookHelper = facebookHelper;
	}
	
	public void SetRateAppHelper( RateAppHelper rateAppHelper ){
		_rateAppHelper = rateAppHelper;
	}
	
	public void SetGameCenterHelper( GameCenterHelper gameCenter ){
		_gameCenterHelper = gameCenter;
	}
	
	public void SetShareSheetHelper( ShareSheetHelper shareSheet ){
		_shareSheetHelper = shareSheet;
	}
	
	public void RateApp(){
		if ( _rateAppHelper != null ) {
			_rateAppHelper.RateApp();
		}
	}
	
	public boolean IsGameCenterAuthenticated() {
		if ( _gameCenterHelper != null ) {
			return _gameCenterHelper.Authenticated();
		}
		return false;
	}
	
	public void LoginGameCenter(){
		if ( _gameCenterHelper != null ) {
			_gameCenterHelper.Login();
		}
	}
	
	/**
	 * Leaderboard id sent to Google Play with every score; Game Center receives the score without
	 * a key.
	 */
	public static final String _googlePlayLeaderboardCowKey = "YOUR_LEADERBOARD_ID";
	
	public void PostLeaderboardScore( int score ) {
		if ( _gameCenterHelper != null ) {
			_gameCenterHelper.PostScore( score );
		}
		if ( _googlePlayHelper != null ) {
			_googlePlayHelper.SubmitLeaderboardScore( _googlePlayLeaderboardCowKey, score );
		}
	}
	
	public void ShowLeaderboardGameCenter() {
		if ( _gameCenterHelper != null ) {
			_gameCenterHelper.ShowLeaderboard();
		}
	}
	
	/**
	 * amount is passed as the achievement's progress value, which the Game Center contract names
	 * percent; the Google Play variant takes only a key.
	 */
	public void ReportAchievementGameCenter( String key, double amount ) {
		if ( _gameCenterHelper != null ) {
			_gameCenterHelper.ReportAchievement( key, amount );
		}
	}
	
	public void ReportAchievementGooglePlay( String key ){
		if ( _googlePlayHelper != null ) {
			_googlePlayHelper.ReportAchievement( key );
		}
	}

	public void InitializeGameCenter() {
		if ( _gameCenterHelper != null ) {
			_gameCenterHelper.Initialize();
		}
	}
	
	public void LoginFacebook() {
		if ( _facebookHelper != null ) {
			if ( !_facebookHelper.IsLoggedIn() ) {
				_facebookHelper.Login();
			}
		}
	}
	
	public void LogoutFacebook() {
		if ( _facebookHelper != null ) {
			if ( _facebookHelper.IsLoggedIn() ) {
				_facebookHelper.Logout();
			}
		}
	}
	
	/**
	 * Captures the whole screen: origin 0,0 with the current Gdx.graphics size, for example 0, 0,
	 * 1280, 720 on a 1280x720 surface.
	 */
	public void TakeScreenShot(){
		TakeScreenShot( 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() );
	}
	
	public void TakeScreenShot( int iX, int iY, int iWidth, int iHeight ) {
		if ( _shareSheetHelper != null ) {
			_shareSheetHelper.TakeScreenShot( iX, iY, iWidth, iHeight );
		}
	}
	
	public void ShowShareSheet( int score ){
		if ( _shareSheetHelper != null ) {
			_shareSheetHelper.Share( score );
		}
	}
	
	/**
	 * False when no ad helper is set, or on Android when the zone index is out of range.
	 */
	public boolean AdIsReady( int iAdZone ) {
		if ( _adColonyHelper != null ) {
			return _adColonyHelper.AdZoneIsReady( iAdZone );
		}
		return false;
	}
	
	/**
	 * Readiness is checked before showing, so a zone that is not ready is skipped rather than
	 * passed to the ad SDK.
	 */
	public void ShowAd( int iAdZone ) {
		if ( _adColonyHelper != null ) {
			if ( _adColonyHelper.AdZoneIsReady( iAdZone ) ) {
				_adColonyHelper.ShowAdZone( iAdZone );
			}
		}
	}
	
	public void OpenDeveloperGamesUrl(){
		if ( _urlHelper != null ) {
			Gdx.net.openURI(_urlHelper.GetDeveloperGamesURL());
		}
	}
	
	public GameCenterHelper GetGameCenterHelper() {
		return _gameCenterHelper;
	}
	
	/**
	 * Empty string when there is no billing helper or no price has been fetched for this id yet.
	 */
	public String GetPriceString( String identifier ) {
		if ( _businessHelper != null ) {
			return _businessHelper.GetStringPrice( identifier );
		}
		return "";
	}
	
	public GooglePlayHelper GetGooglePlayHelper() {
		return _googlePlayHelper;
	}
	
	public void SetGooglePlayHelper( GooglePlayHelper googlePlay ) {
		_googlePlayHelper = googlePlay;
	}

}
