/*
 * Stand-in for the Google ads SDK's interstitial, with no ad server: loadAd with an ad unit id set
 * loads at once, show() shows a plain dialog, and closing it tells the listener onAdClosed.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd {

	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (adUnitId != null) {
			loaded = true;
			listener.onAdLoaded();
		}
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		Dialog ad = new AlertDialog.Builder(context).setTitle("Ad").setNegativeButton("Close", null).create();
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onAdClosed();
			}
		});
		ad.show();
	}
}
