/*
 * Registers the device with Google Cloud Messaging off the UI thread, stores the returned
 * registration id in private shared preferences, and reads it back on request. On success the
 * ADActivity passed in is told through gotregid() on the UI thread. A failed registration is only
 * logged and leaves any earlier stored id as it was.
 */
package com.talvovex.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMHandler {
	private static final String PROPERTY_REG_ID = "registration_id";
	private ADActivity adactivity;
	private Context context;

	public GCMHandler(ADActivity adactivity, Activity activity, Context context)
	{
		this.adactivity = adactivity;
		this.context = context;
	}

	public void registerForGCM(final String senderID)
	{
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					String regid = GoogleCloudMessaging.getInstance(context).register(senderID);
					getGCMPreferences(context).edit().putString(PROPERTY_REG_ID, regid).commit();
					return regid;
				} catch (IOException ex) {
					Log.d("GameCenter", "GCM registration failed: " + ex.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(String regid) {
				// Null means the IOException path ran, so the callback fires only after an id has
				// been written with commit().
				if (regid != null)
					adactivity.gotregid();
			}
		}.execute();
	}

	public String getRegistrationId(Context context)
	{
		return getGCMPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	private SharedPreferences getGCMPreferences(Context context)
	{
		return context.getSharedPreferences(GCMHandler.class.getSimpleName(), Context.MODE_PRIVATE);
	}
}
