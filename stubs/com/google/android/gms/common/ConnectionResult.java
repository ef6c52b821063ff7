/*
 * Stand-in for Google Play services' connection result. The only failure the stand-in client
 * gives is "sign-in required", whose resolution is a sign-in screen started for a result.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {

	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final Intent resolution;

	public ConnectionResult(int errorCode, Intent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(resolution, requestCode);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
