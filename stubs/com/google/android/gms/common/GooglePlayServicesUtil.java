/* Stand-in for Google Play services' error dialog helper: a plain dialog naming the error. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setTitle("Google Play services")
				.setMessage("Error " + errorCode).setPositiveButton("OK", null).create();
	}
}
