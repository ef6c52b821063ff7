package com.talvovex.plugins;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.playhaven.android.R;

public class GcmIntentService extends IntentService {

	  public static final int NOTIFICATION_ID = 1;
	  private NotificationManager mNotificationManager;
	  NotificationCompat.Builder builder;

	  public GcmIntentService() {
	    super("GcmIntentService");
	  }

	  @Override
	  protected void onHandleIntent(Intent intent) {
	    Bundle extras = intent.getExtras();
	    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	    // The getMessageType() intent parameter must be the intent you received
	    // in your BroadcastReceiver.
	    String messageType = gcm.getMessageType(intent);

	    if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
	      /*
	       * Filter messages based on message type; any message types
	       * not handled here are ignored.
	       */
	      if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.
	              equals(messageType)) {
	        sendNotification("Send error: " + extras.toString());
	      } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.
	              equals(messageType)) {
	         sendNotification("Deleted messages on server: " +
	            extras.toString());
	      // Regular GCM message
	      } else if (GoogleCloudMessaging.
	              MESSAGE_TYPE_MESSAGE.equals(messageType)) {
		        // Post notification of received message.
		        sendNotification(extras.getString("message"));
		        Log.i("GameCenter", "Received: " + extras.toString());
	      }
	    }
	    // Release the wake lock provided by the WakefulBroadcastReceiver.
	    GcmBroadcastReceiver.completeWakefulIntent(intent);
	  }

	  // Put the message into a notification and post it.
	  // The message is "#"-separated: type, title, text and, unless the type is "content", a URL.
	  // Without the URL it opens the game; with fewer than three parts (such as a send error) the
	  // whole message is the text.
	  private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager)
		                this.getSystemService(Context.NOTIFICATION_SERVICE);
		String param[] = msg.split("#");
		if(param.length < 3)
			param = new String[] {"content", "", msg};
		PendingIntent contentIntent;
		Intent resultIntent = new Intent(Intent.ACTION_VIEW);
		if(param[0].equals("content") || param.length < 4) 
			contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		else {
			resultIntent.setData(Uri.parse(param[3]));
			contentIntent = PendingIntent.getActivity(this,0,resultIntent,0);
		}
					       
		  Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	      NotificationCompat.Builder mBuilder =
	      new NotificationCompat.Builder(this)
	      .setSmallIcon(R.drawable.app_icon)
	      .setContentTitle(param[1])
	      .setStyle(new NotificationCompat.BigTextStyle().bigText(param[2]))
	      .setContentText(param[2])
	      .setSound(alarmSound);
	      
	      mBuilder.setContentIntent(contentIntent);
	      mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	   }
	}
