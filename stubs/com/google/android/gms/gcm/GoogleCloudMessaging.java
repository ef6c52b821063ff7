/*
 * Stand-in for Google Cloud Messaging, which can't be had here. register() hands back a
 * registration id made from the sender id and the app's package; messages arrive as broadcasts.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	public String register(String... senderIds) throws IOException {
		String senders = TextUtils.join(",", senderIds);
		if (TextUtils.isEmpty(senders))
			throw new IOException("INVALID_SENDER");
		return UUID.nameUUIDFromBytes((senders + "/" + context.getPackageName()).getBytes("UTF-8")).toString();
	}

	/** The intent's "message_type" extra, a plain message when it has none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
