/*
 * Fetches the current player's rank on one leaderboard and reports it to the Unity object
 * __05googleCenter through onRankReceived. The constructor connects a client, onConnected requests
 * the score, and playerScoreCallback replies with the rank as text or "-1" and then disconnects. A
 * failed connection also replies "-1", but a suspended one sends no reply.
 */
package com.talvovex.plugins;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayer;

public class GoogleAsyncLeaderBoardRank implements
GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{


	ResultCallback<Leaderboards.LoadPlayerScoreResult> playerScoreCallback = new
			ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
		@Override
		public void onResult(Leaderboards.LoadPlayerScoreResult result) {
		// Replies "-1" both when the status is an error and when the player has no score; for a
		// rank of 12 the message is "12".
		if(!result.getStatus().isSuccess())
		{
			UnityPlayer.UnitySendMessage("__05googleCenter", "onRankReceived", "-1");
		}
		else if (result.getScore() != null)
		{
			long rank = result.getScore().getRank();
			String longasstring = String.valueOf(rank);
			Log.d("GameCenter",longasstring);
			UnityPlayer.UnitySendMessage("__05googleCenter", "onRankReceived", longasstring);
		}else {
			UnityPlayer.UnitySendMessage("__05googleCenter", "onRankReceived", "-1");
		}
		// Disconnects after each result, because each object serves only one request.
		mClient.disconnect();
		}
	};
	
	
	 private GoogleApiClient mClient;
	 private String id;
	 private int span,leaderboardCollection;
	 
	 public GoogleAsyncLeaderBoardRank(Context context,String id,int span,int leaderboardCollection)
	 {
		 this.id = id;
		 this.span = span;
		 this.leaderboardCollection= leaderboardCollection;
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
		UnityPlayer.UnitySendMessage("__05googleCenter", "onRankReceived", "-1");
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// span and leaderboardCollection are passed to the Games API unchanged, so callers must
		// pass its time-span and collection constants.
		PendingResult<Leaderboards.LoadPlayerScoreResult> result = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mClient, id,
			      span, leaderboardCollection);
		result.setResultCallback(playerScoreCallback);
	}

}
