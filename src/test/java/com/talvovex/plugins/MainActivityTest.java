/*
 * Robolectric tests of MainActivity, the launcher activity that hosts the Unity player. They cover
 * the launch layout, first-launch file unpacking, URL opening, the offerwall, stickee and
 * direct-to-market callbacks, the slider menu and its widgets, and the last accelerometer reading.
 * Each test launches its own game. Queries that block on the UI thread go through
 * callFromUnityThread, and what reached Unity is read back as gameObject.method(argument).
 */
package com.talvovex.plugins;

import static com.talvovex.plugins.TestSupport.callFromUnityThread;
import static com.talvovex.plugins.TestSupport.idleMainLooper;
import static com.talvovex.plugins.TestSupport.launchGame;
import static com.talvovex.plugins.TestSupport.unityMessages;
import static com.talvovex.plugins.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A widget click is broadcast with this action and the widget's name in a "callbackId" extra.
	 */
	private static final String WIDGET_CLICK = "com.ironsource.mcslidermenu.MCWidgetCallbackAction";

	@Test
	public void startShowsTheUnityPlayerUnderTheOverlayAndInitsMobileCore() throws Exception {
		MainActivity activity = launchGame().get();

		assertSame(activity, UnityPlayer.currentActivity);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		FrameLayout layout = activity.findViewById(R.id.layout);
		assertTrue(layout.getChildAt(0) instanceof UnityPlayer);
		// The overlay layout is the last child of the frame, so it is drawn above the Unity player
		// at index 0.
		assertSame(activity.findViewById(R.id.linearLayout), layout.getChildAt(layout.getChildCount() - 1));
		// The startup log line reports the developer token as set rather than showing it.
		assertTrue(ShadowLog.getLogsForTag("MCUnityPlugin").stream().anyMatch(l -> l.msg.endsWith("mobilecoreDeveloperToken=<set>")));
		// isOfferwallReady blocks on the UI thread, so it is called from another thread while this
		// one idles the looper.
		assertTrue(callFromUnityThread(activity::isOfferwallReady));
	}

	@Test
	public void firstLaunchUnpacksBothArchivesAndThenClearsTheFlag() throws Exception {
		MainActivity activity = launchGame().get();
		String prefs = "com.mobilecore.plugin.unity";
		// The flag defaults to true here, so the wait lasts until the unpacking has written false,
		// or until waitUntil gives up after 500 rounds.
		waitUntil(() -> !activity.getSharedPreferences(prefs, Context.MODE_PRIVATE)
				.getBoolean(prefs + ".SHARED_PREFS_KEY_NEED_TO_COPY_FALLBACK_FILES", true));

		File files = activity.getFilesDir();
		assertTrue(new File(files, "offerwall_assets/offerwall_fallback.html").isFile());
		assertTrue(new File(files, "slider_fallback.json").isFile());
		assertTrue(new File(files, "preloader/index.html").isFile());
		assertTrue(new File(files, "preloader/css/preloader.css").isFile());
		// A zip that does not exist gives false instead of an exception.
		assertFalse(MainActivity.zipFileToInternalMemory(files.getPath(), new File(files, "missing.zip")));
	}

	@Test
	public void openUrlOpensIt() throws Exception {
		MainActivity activity = launchGame().get();
		activity.openUrl("https://example.com/news", true);
		assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void offerwallTellsUnityWhenReadyAndHowTheUserLeft() throws Exception {
		MainActivity activity = launchGame().get();
		activity.setGameObjectForCallback("Ads");
		activity.setOfferwallReadyListener();
		activity.refreshOffers();
		activity.showOfferwall();
		// This second call, made while the offerwall dialog is still showing, is answered with
		// OFFERWALL_ALREADY_SHOWING.
		activity.showOfferwall(true);
		// Leaving the offerwall by dismissing its dialog reports OFFERWALL_BACK.
		ShadowDialog.getLatestDialog().dismiss();
		idleMainLooper();

		assertEquals(Arrays.asList("Ads.OnOfferwallReady()", "Ads.OnConfirmation(OFFERWALL_ALREADY_SHOWING)",
				"Ads.OnConfirmation(OFFERWALL_BACK)"), unityMessages());
	}

	@Test
	public void backShowsTheOfferwallOnExitAndItsConfirmationFinishes() throws Exception {
		MainActivity activity = launchGame().get();
		activity.setGameObjectForCallback("Ads");
		activity.showOfferwallOnExit(true);
		// With the offerwall on exit, back shows it instead of finishing, and the activity
		// finishes only once that dialog is dismissed, without any Unity message.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		ShadowDialog.getLatestDialog().dismiss();
		idleMainLooper();
		assertTrue(activity.isFinishing());
		assertEquals(Collections.emptyList(), unityMessages());

		MainActivity plain = launchGame().get();
		plain.showOfferwallOnExit(false);
		plain.onBackPressed();
		assertTrue(plain.isFinishing());
		// The only dialog shown in the test is the first activity's offerwall, and the second
		// activity finished without one.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void stickeeShowsAndHides() throws Exception {
		MainActivity activity = launchGame().get();
		activity.setGameObjectForCallback("Ads");
		activity.setStickeezReadyListener();
		assertTrue(callFromUnityThread(activity::isStickeeReady));
		activity.showStickee();
		// After showStickee it counts as showing, though not as showing its offers.
		assertTrue(callFromUnityThread(activity::isStickeeShowing));
		assertFalse(callFromUnityThread(activity::isStickeeShowingOffers));
		activity.hideStickee();
		assertFalse(callFromUnityThread(activity::isStickeeShowing));
		assertEquals(Collections.singletonList("Ads.onStickeezReady()"), unityMessages());
	}

	@Test
	public void directToMarketIsReadyAndTellsUnity() throws Exception {
		MainActivity activity = launchGame().get();
		activity.setGameObjectForCallback("Ads");
		activity.setDirectToMarketReadyListener();
		assertTrue(callFromUnityThread(activity::isDirectToMarketReady));
		activity.directToMarket();
		// directToMarket starts no activity in this test, and only the ready callback reaches
		// Unity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(Collections.singletonList("Ads.OnDirectToMarketReady()"), unityMessages());
	}

	@Test
	public void sliderKeepsKnownWidgetTextsAndItsMenuState() throws Exception {
		MainActivity activity = launchGame().get();
		activity.setWidgetTextProperty("shop", MainActivity.WIDGET_PROPERTY_BADGE_TEXT, "3");
		// TITLE is not a known widget property, so setting it is ignored and reading it gives the
		// empty string.
		activity.setWidgetTextProperty("shop", "TITLE", "ignored");
		activity.setWidgetIconResource("shop", "app_icon");
		activity.showWidget("shop");
		activity.setEmphasizedWidget("shop");
		activity.hideWidget("shop");
		assertEquals("3", callFromUnityThread(() -> activity.getWidgetTextProperty("shop", "BADGE_TEXT")));
		assertEquals("", callFromUnityThread(() -> activity.getWidgetTextProperty("shop", "TITLE")));

		activity.openSliderMenu(true);
		assertTrue(callFromUnityThread(activity::isSliderMenuOpen));
		activity.toggleSliderMenu(false);
		assertFalse(callFromUnityThread(activity::isSliderMenuOpen));
		// The second toggle starts from closed, and whatever it leaves, closeSliderMenu must end
		// closed.
		activity.toggleSliderMenu(false);
		activity.closeSliderMenu(true);
		assertFalse(callFromUnityThread(activity::isSliderMenuOpen));
	}

	@Test
	public void widgetClickReachesTheNamedGameObjectOnly() throws Exception {
		MainActivity activity = launchGame().get();
		Intent click = new Intent(WIDGET_CLICK).putExtra("callbackId", "shop");
		activity.sendBroadcast(click);
		// No game object is set yet, so this click reaches nobody.
		idleMainLooper();
		activity.setGameObjectForCallback("Ads");
		activity.sendBroadcast(click);
		// A click with an empty callbackId is dropped too.
		activity.sendBroadcast(new Intent(WIDGET_CLICK).putExtra("callbackId", ""));
		idleMainLooper();
		assertEquals(Collections.singletonList("Ads.OnWidgetClick(shop)"), unityMessages());
	}

	@Test
	public void accelerationIsTheLastReading() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added before launchGame so the sensor is already present when the activity starts.
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity activity = launchGame().get();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0.5f, -1f, 9.8f }).build());
		// With a zero delta, the activity must return exactly the last values sent: 0.5, -1 and
		// 9.8.
		assertArrayEquals(new float[] { 0.5f, -1f, 9.8f }, activity.getAcceleration(), 0f);
	}
}
