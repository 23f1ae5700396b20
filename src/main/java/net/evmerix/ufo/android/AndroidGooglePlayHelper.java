/*
 * Connects the Play Games contract to a GameHelper created for the games client and registers
 * itself as the sign-in listener, whose callbacks are empty. Score and achievement submissions are
 * dropped unless the player is signed in. The leaderboard and achievement screens start sign-in
 * instead when the player is signed out. OnStart, OnStop and OnActivityResult pass the activity's
 * lifecycle on to GameHelper.
 */
package net.evmerix.ufo.android;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import net.evmerix.platform.GooglePlayHelper;

public class AndroidGooglePlayHelper implements GooglePlayHelper, GameHelper.GameHelperListener {

	private Activity _activity;
	private GameHelper _gameHelper;
	
	public AndroidGooglePlayHelper( Activity activity ) {

		_activity = activity;
		_gameHelper = new GameHelper( _activity, GameHelper.CLIENT_GAMES );
		_gameHelper.enableDebugLog( true );
		_gameHelper.setup( this );

	}
	

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}
	

	@Override
	public void Login() {
		// Skipped while a connection attempt is in progress; the sign-in flow is posted to the UI
		// thread, so it can be called from the render thread.
		if ( !_gameHelper.isConnecting() ) {
			try {
			_activity.runOnUiThread( new Runnable() {
				@Override
				public void run() {
					_gameHelper.beginUserInitiatedSignIn();
				}
			});
			} catch ( Exception e ) {
				
			}
		}
	}
	

	@Override
	public void ShowLeaderboard( String key ) {
		if ( _gameHelper.isSignedIn() ) {
			// Request code 100 marks the leaderboard screen; ShowAchievements uses 101.
			_activity.startActivityForResult( Games.Leaderboards.getLeaderboardIntent( _gameHelper.getApiClient(), key ), 100 );
		} else if ( !_gameHelper.isConnecting() ) {
			Login();
		}
	}

	@Override
	public void SubmitLeaderboardScore( String key, int score ) {
		if ( _gameHelper.isSignedIn() ) {
			Games.Leaderboards.submitScore( _gameHelper.getApiClient(), key, score );
		}
	}


	@Override
	public void ReportAchievement( String key ) {
		if ( _gameHelper.isSignedIn() ) {
			Games.Achievements.unlock( _gameHelper.getApiClient(), key );
		}
	}


	@Override
	public void ShowAchievements() {
		if ( _gameHelper.isSignedIn() ) {
			_activity.startActivityForResult( Games.Achievements.getAchievementsIntent( _gameHelper.getApiClient() ), 101 );
		} else {
			Login();
		}
	}


	@Override
	public void OnStart() {
		_gameHelper.onStart( _activity );
	}


	@Override
	public void OnStop() {
		_gameHelper.onStop();
	}


	@Override
	public void OnActivityResult( int request, int response, Object data ) {
		// data must be an Intent, or the cast throws ClassCastException.
		_gameHelper.onActivityResult( request, response, (Intent) data );
	}

}
