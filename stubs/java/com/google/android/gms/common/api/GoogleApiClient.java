// Stand-in for Google Play services (not served by any registry here): a client that signs in
// at once when the Play services package is installed, and else fails with SERVICE_MISSING and
// no resolution.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context, ConnectionCallbacks callbacks,
				OnConnectionFailedListener failedListener) {
			client = new GoogleApiClient(context, callbacks, failedListener);
		}

		public Builder addApi(Object api) {
			client.apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private final List<Object> apis = new ArrayList<Object>();
	private boolean connected;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks,
			OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	/**
	 * This stub calls the callback inside connect itself, unlike the real GoogleApiClient, whose
	 * connect returns at once and reports the result later.
	 */
	public void connect() {
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		connected = result == ConnectionResult.SUCCESS;
		if (connected)
			callbacks.onConnected(null);
		else
			failedListener.onConnectionFailed(new ConnectionResult(result, null));
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean hasConnectedApi(Object api) {
		return connected && apis.contains(api);
	}
}
