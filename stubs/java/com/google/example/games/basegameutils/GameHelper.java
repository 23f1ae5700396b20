// Stand-in for Google's sign-in helper for Play games (com.google.example.games.basegameutils.GameHelper).
// Sign-in succeeds when the player asks (beginUserInitiatedSignIn): it completes on the main thread
// like the real connection and tells the listener. Once the player has signed in, onStart signs
// in again and onStop signs out, as the real helper connects and disconnects with the activity.
// No sign-in resolution screen is ever started, so no activity result belongs to it.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 0x01;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final GoogleApiClient mApiClient = new GoogleApiClient();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private GameHelperListener mListener;
	private boolean mDebugLog;
	private boolean mConnecting;
	private boolean mConnectOnStart;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	public boolean isSignedIn() {
		return mApiClient.isConnected();
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	public void beginUserInitiatedSignIn() {
		if (isSignedIn()) {
			mListener.onSignInSucceeded();
			return;
		}
		mConnectOnStart = true;
		connect();
	}

	public void onStart(Activity activity) {
		if (mConnectOnStart && !isSignedIn()) connect();
	}

	public void onStop() {
		mConnecting = false;
		mApiClient.disconnect();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		debugLog("onActivityResult: request code " + requestCode + " not meant for us. Ignoring.");
	}

	private void connect() {
		if (mConnecting) return;
		mConnecting = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// onStop may have ended the attempt meanwhile.
				if (!mConnecting) return;
				mConnecting = false;
				mApiClient.connect();
				debugLog("Sign-in succeeded.");
				mListener.onSignInSucceeded();
			}
		});
	}

	private void debugLog(String message) {
		if (mDebugLog) Log.d("GameHelper", message);
	}
}
