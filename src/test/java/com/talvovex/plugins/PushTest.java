/*
 * Robolectric tests of push messaging: registering with GCM, and messages going from the GCM
 * receive broadcast through a wakeful start of GcmIntentService to a posted notification. Messages
 * are '#'-separated strings holding a kind, a title, a text and, for "promo", an optional URL. The
 * notification opens the URL when there is one and the game otherwise.
 */
package com.talvovex.plugins;

import static com.talvovex.plugins.TestSupport.idleMainLooper;
import static com.talvovex.plugins.TestSupport.launchGame;
import static com.talvovex.plugins.TestSupport.unityMessages;
import static com.talvovex.plugins.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void registrationKeepsTheIdAndTellsUnity() throws Exception {
		launchGame();
		ADActivity ad = ADActivity.instance();
		// An empty sender id makes registration fail: the failure is logged under "GameCenter", no
		// id is stored and Unity hears nothing.
		ad.registerForGCM("");
		waitUntil(() -> !ShadowLog.getLogsForTag("GameCenter").isEmpty());
		assertEquals("", ad.getRegistrationId());
		assertEquals(Collections.emptyList(), unityMessages());

		ad.registerForGCM("1234567890");
		// A successful registration stores an id and ends in one message to the "__01gcmhandler"
		// object.
		waitUntil(() -> !unityMessages().isEmpty());
		assertFalse(ad.getRegistrationId().isEmpty());
		assertEquals(Collections.singletonList("__01gcmhandler.onGCMReceived(gcmreceived)"), unityMessages());
	}

	/** Broadcasts a GCM message as the service delivers it and returns the notification posted. */
	private Notification receive(String messageType, String message) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("message_type", messageType).putExtra("message", message));
		// Idling runs the receiver, which starts the service while holding a wake lock.
		idleMainLooper();
		Intent work = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
		// The service's work ends in a notification that may come later, hence the wait.
		Robolectric.buildService(GcmIntentService.class, work).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID) != null);
		Notification posted = shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
		notifications.cancelAll();
		// The wake lock taken by the receiver must be released once the service has finished.
		waitUntil(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		return posted;
	}

	@Test
	public void messagesBecomeNotificationsThatOpenTheGameOrTheUrl() throws Exception {
		Notification content = receive(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE, "content#Title#Text");
		assertEquals("Title", content.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", content.extras.getString(Notification.EXTRA_TEXT));
		// A "content" message opens the game's MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(content.contentIntent).getSavedIntent().getComponent().getClassName());

		Notification promo = receive(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE, "promo#Sale#Half price#http://example.com/sale");
		assertEquals("Sale", promo.extras.getString(Notification.EXTRA_TITLE));
		// A "promo" with a fourth field opens that URL.
		assertEquals("http://example.com/sale", shadowOf(promo.contentIntent).getSavedIntent().getDataString());

		Notification noUrl = receive(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE, "promo#Sale#Half price");
		// Without the URL, a promo falls back to opening the game.
		assertEquals(MainActivity.class.getName(), shadowOf(noUrl.contentIntent).getSavedIntent().getComponent().getClassName());
		Notification error = receive(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR, "promo");
		// A send error is reported as a notification text starting "Send error: ".
		assertTrue(error.extras.getString(Notification.EXTRA_TEXT).startsWith("Send error: "));
	}
}
