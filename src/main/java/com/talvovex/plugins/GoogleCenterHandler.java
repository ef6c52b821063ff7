/*
 * Activity that connects a Play Games client and then performs one action chosen by the int "type"
 * extra: 1 signs in and tells Unity, and 2 to 4 open the achievements, all-leaderboards or
 * single-leaderboard screen. Only sign-in tries to resolve a failed connection, through a
 * resolution flow under request code 1001 whose result either reconnects or closes the activity;
 * other failures just close it. onConnected finishes the activity on every path, and onDestroy
 * disconnects the client.
 */
package com.talvovex.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.unity3d.player.UnityPlayer;

public class GoogleCenterHandler extends Activity implements
GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
	private GoogleApiClient mClient;
	private int type;
	private Intent intent;
	
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	 
	        // The client is built on the current Unity activity rather than on this one, while the
	        // resolution flow and the screens are started from this activity.
	        GoogleApiClient.Builder b = new GoogleApiClient.Builder(UnityPlayer.currentActivity, this, this);
	        b.addApi(Games.API).addApi(Plus.API).addApi(AppStateManager.API)
	        .addScope(Games.SCOPE_GAMES) // request access to games scopes
	        .addScope(Plus.SCOPE_PLUS_LOGIN) // request to know the player who is logging in (Plus)
	        .addScope(AppStateManager.SCOPE_APP_STATE); // request access to the AppState scope
	        mClient=b.build();
	        intent = getIntent();
	        // A missing extra gives -1, which matches no action, so onConnected only finishes.
	        type = intent.getIntExtra("type", -1);
	        mClient.connect();	 
	       
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	       
	        // 1001 is the code used by startResolutionForResult below; on success the client
	        // reconnects, so onConnected runs again with the same type.
	        if(requestCode==1001){
	                    
	            if(resultCode==RESULT_OK){
	                // error was resolved, so connect the client again
	                mClient.connect();
	            }
	            else if(resultCode==RESULT_CANCELED){
	            // the user aborted the connection
	            	finish();
	        	}
	        
	        }
	        else if(requestCode == 1002 || requestCode == 1003 || requestCode == 1004)
	        	finish();
	    }

	    @Override
	    public void onConnectionFailed(ConnectionResult result) {
	    	Log.d("GameCenter", "Failed");
	    	// Every type other than 1 finishes at once, so only sign-in can prompt the player.
	    	if(type == 1){
	        if (result.hasResolution()) {
	            try {
	                // start the sign in flow
	                result.startResolutionForResult(this, 1001);
	            } 
	            catch (IntentSender.SendIntentException e) {
	                // error occurred while starting the resolution activity
	            	Toast toast = Toast.makeText(getApplicationContext(), "Error!!!", Toast.LENGTH_SHORT);
	            	toast.show();
	            	finish();
	            }
	        }
	        else {
	            // No resolution. Show error dialog 
	            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
	        }
	    	}
	    	else
	    		finish();
	    }

	    @Override
	    public void onConnected(Bundle connectionHint) {
	    	if(type == 1)
	    		UnityPlayer.UnitySendMessage("__05googleCenter", "onSignInDone", "signInDone");
	    	else if(type == 2)
	    	{
	    		 // Screens are started for a result with codes 1002 to 1004, and onActivityResult
	    		 // answers each of those codes with finish.
	    		 startActivityForResult(Games.Achievements.getAchievementsIntent(mClient), 1002);
	    	}
	    	else if(type == 3)
	    	{
	    		startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mClient),1003);
	    	}
	    	else if(type == 4)
	    	{
	    		String leaderboard_id = intent.getStringExtra("leaderboard_id");
	    		startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mClient, leaderboard_id),1004);
	    	}
	    	// Runs after every branch, so the activity finishes right after it launches a screen
	    	// or sends the sign-in message.
	    	finish();
	    }

	    @Override
	    public void onConnectionSuspended(int cause) {
	    // close the activity if the connection gets suspended
	    	finish();
	    }
	    
	    @Override
	    protected void onDestroy() {
	    	mClient.disconnect();
	    	super.onDestroy();
	    }

	    @Override
	    public void onBackPressed() {
	    	super.onBackPressed();
	    	finish();
	    }
}
