/*
 * Stand-in for Google Play services' API client, which can't be had here. connect() answers on
 * the main thread: onConnected when the device has a Google account (type "com.google"), else
 * onConnectionFailed with a sign-in-required result whose resolution is a sign-in screen.
 * After disconnect() a connect() still on its way answers no more.
 */
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder builder;

	private GoogleApiClient(Builder builder) {
		this.builder = builder;
	}

	private boolean open;

	public void connect() {
		open = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!open)
					return;
				if (AccountManager.get(builder.context).getAccountsByType("com.google").length > 0) {
					builder.callbacks.onConnected(null);
				} else {
					Intent signIn = new Intent("com.google.android.gms.SIGN_IN");
					builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
				}
			}
		});
	}

	public void disconnect() {
		open = false;
	}
}
