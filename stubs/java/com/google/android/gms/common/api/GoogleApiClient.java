// Stand-in for Google Play services' API client (com.google.android.gms.common.api.GoogleApiClient):
// the signed-in player's connection to the games service, connected by GameHelper's sign-in.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	private boolean mConnected;

	public void connect() {
		mConnected = true;
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}
}
