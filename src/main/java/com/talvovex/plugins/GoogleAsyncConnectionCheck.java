/*
 * Checks whether a Google API client asking for the Games, Plus and AppState APIs and scopes can
 * connect. It reports the answer to the Unity object "__05googleCenter" through its
 * onConnectionChecked method as the string "true" or "false". Building the object starts the check
 * at once, the client's callbacks deliver the result, and a suspension after connecting sends
 * nothing.
 */
package com.talvovex.plugins;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayer;

public class GoogleAsyncConnectionCheck implements
GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

	 private GoogleApiClient mClient;
	 
	 public GoogleAsyncConnectionCheck(Context context)
	 {
		 GoogleApiClient.Builder b = new GoogleApiClient.Builder(context, this, this);
		 b.addApi(Games.API).addApi(Plus.API).addApi(AppStateManager.API)
		 .addScope(Games.SCOPE_GAMES) // request access to games scopes
		 .addScope(Plus.SCOPE_PLUS_LOGIN) // request to know the player who is logging in (Plus)
		 .addScope(AppStateManager.SCOPE_APP_STATE); // request access to the AppState scope
		 mClient=b.build();
		 mClient.connect();
	 }
	 
	@Override
	public void onConnectionSuspended(int cause) {
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// ADActivityTest expects "false" here when the device has no Google account.
		UnityPlayer.UnitySendMessage("__05googleCenter", "onConnectionChecked", "false");
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		UnityPlayer.UnitySendMessage("__05googleCenter", "onConnectionChecked", "true");
	}

}
