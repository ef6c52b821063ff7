/*
 * Stand-in for the MobileCore ad SDK (com.ironsource.mobilcore), which can't be had here. There is
 * no ad server: the units given to init are ready, the offerwall is a plain dialog that answers
 * OFFERWALL_BACK when the user leaves it, and every answer follows from the calls made before.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class MobileCore {

	public enum AD_UNITS {
		ALL_UNITS, OFFERWALL, SLIDER, STICKEEZ, DIRECT_TO_MARKET
	}

	public enum LOG_TYPE {
		DEBUG, PRODUCTION
	}

	private static Set<AD_UNITS> readyUnits = EnumSet.noneOf(AD_UNITS.class);
	private static Dialog offerwall;
	private static boolean stickeeShowing;
	private static Slider slider = new Slider();

	public static void init(Activity activity, String developerToken, LOG_TYPE logType, AD_UNITS... adUnits) {
		readyUnits = EnumSet.noneOf(AD_UNITS.class);
		readyUnits.addAll(Arrays.asList(adUnits));
		if (readyUnits.contains(AD_UNITS.ALL_UNITS))
			readyUnits = EnumSet.allOf(AD_UNITS.class);
		offerwall = null;
		stickeeShowing = false;
		slider = new Slider();
	}

	public static void openUrl(Activity activity, String url, boolean internal) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void showOfferWall(Activity activity, CallbackResponse callback) {
		showOfferWall(activity, callback, false);
	}

	public static void showOfferWall(Activity activity, final CallbackResponse callback, boolean forceShow) {
		if (!isOfferwallReady()) {
			callback.onConfirmation(CallbackResponse.TYPE.OFFERWALL_NOT_READY);
		} else if (offerwall != null && offerwall.isShowing()) {
			callback.onConfirmation(CallbackResponse.TYPE.OFFERWALL_ALREADY_SHOWING);
		} else {
			offerwall = new AlertDialog.Builder(activity).setTitle("Offerwall")
					.setNegativeButton("Back", null).create();
			offerwall.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					callback.onConfirmation(CallbackResponse.TYPE.OFFERWALL_BACK);
				}
			});
			offerwall.show();
		}
	}

	/** Offers come from no server here, so there is nothing to load again. */
	public static void refreshOffers() {
	}

	public static boolean isOfferwallReady() {
		return readyUnits.contains(AD_UNITS.OFFERWALL);
	}

	public static void setOfferwallReadyListener(OnReadyListener listener) {
		tellIfReady(listener, AD_UNITS.OFFERWALL);
	}

	public static void setStickeezReadyListener(OnReadyListener listener) {
		tellIfReady(listener, AD_UNITS.STICKEEZ);
	}

	public static void setDirectToMarketReadyListener(OnReadyListener listener) {
		tellIfReady(listener, AD_UNITS.DIRECT_TO_MARKET);
	}

	private static void tellIfReady(OnReadyListener listener, AD_UNITS unit) {
		if (readyUnits.contains(unit))
			listener.onReady(unit);
	}

	public static void showStickee(Activity activity) {
		stickeeShowing = isStickeeReady();
	}

	public static void hideStickee() {
		stickeeShowing = false;
	}

	public static boolean isStickeeReady() {
		return readyUnits.contains(AD_UNITS.STICKEEZ);
	}

	public static boolean isStickeeShowing() {
		return stickeeShowing;
	}

	/** The stand-in's stickee is never turned over by a user, so it never shows its offers side. */
	public static boolean isStickeeShowingOffers() {
		return false;
	}

	/** There is no market here: the call opens nothing. */
	public static void directToMarket(Activity activity) {
	}

	public static boolean isDirectToMarketReady() {
		return readyUnits.contains(AD_UNITS.DIRECT_TO_MARKET);
	}

	public static Slider getSlider() {
		return slider;
	}
}
