/*
 * Shows the interstitial as soon as it finishes loading and passes its close on to
 * ADActivity.onAdClosed, so a load request from ADActivity ends with the ad on screen.
 */
package com.talvovex.plugins;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class ADMobListener extends AdListener{
	private ADActivity adactivity;
	private InterstitialAd interstitial;
	
	ADMobListener(InterstitialAd interstitial,ADActivity adactivity)
	{
		this.adactivity = adactivity;
		this.interstitial = interstitial;
	}
	
    @Override
    public void onAdLoaded() {
    	interstitial.show();
    }

    @Override
    public void onAdClosed() {
    	adactivity.onAdClosed();
    	
    }
}
