/*
 * Connects a Google API client and reports the sign-in outcome to a GameHelperListener. setup must
 * run before onStart, because setup is where the client is built; onStart then connects it and
 * onStop disconnects it. A failed connection that has a resolution starts that resolution, and a
 * RESULT_OK reply in onActivityResult connects again. Otherwise the listener's onSignInFailed is
 * called.
 */
package com.zenvovex.minesweeper.playgameservice;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs in to Play Games and tells a listener how it went.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInSucceeded();

		void onSignInFailed();
	}

	/** The clients flag for the games client. */
	public static final int CLIENT_GAMES = 1;
	/**
	 * Request code for the resolution screen; onActivityResult acts only on replies that carry it.
	 */
	private static final int RC_RESOLVE = 9001;

	private Activity activity;
	/**
	 * Bit flags; the Games API is added only when the CLIENT_GAMES bit is set.
	 */
	private int clients;
	private GameHelperListener listener;
	private GoogleApiClient apiClient;

	public GameHelper(Activity activity, int clients) {
		this.activity = activity;
		this.clients = clients;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
		if ((clients & CLIENT_GAMES) != 0)
			builder.addApi(Games.API);
		apiClient = builder.build();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public void onStart(Activity activity) {
		// The activity is replaced here so that a later resolution starts from the activity that
		// is currently running.
		this.activity = activity;
		apiClient.connect();
	}

	public void onStop() {
		apiClient.disconnect();
	}

	public void onActivityResult(int request, int response, Intent data) {
		// The user accepted the resolution of a failed sign-in: try again.
		if (request == RC_RESOLVE && response == Activity.RESULT_OK)
			apiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		listener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, RC_RESOLVE);
				// Once a resolution has started, the listener is not told anything yet; the
				// outcome arrives through onActivityResult.
				return;
			} catch (IntentSender.SendIntentException e) {
				// The resolution is gone: the sign-in failed.
			}
		}
		listener.onSignInFailed();
	}
}
