/*
 * Bridges calls from the Unity game to Android features: Play Games sign-in and screens,
 * achievements, scores and ranks, an interstitial ad, a +1 button, push registration, the account
 * email and sharing. Screen requests start GoogleCenterHandler with an int "type" extra: 1 is
 * sign-in, 2 is achievements, 3 is all leaderboards and 4 is one leaderboard. Achievement, score
 * and rank requests are handed to helper objects that each connect their own client. View work is
 * posted to the UI thread of UnityPlayer.currentActivity. The constructor must run first, because
 * it sets the shared instance, the GCMHandler and the interstitial, whose listener shows each ad
 * once it loads.
 */
package com.talvovex.plugins;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.player.UnityPlayer;

import java.util.regex.Pattern;

public class ADActivity{
	GCMHandler handler = null;
	/**
	 * Holds the most recently constructed instance; instance() returns it, and it stays null until
	 * the constructor has run.
	 */
	private static ADActivity m_instance;
	private MainActivity activity;
	private InterstitialAd interstitial;
	private static ADMobListener admoblistener;
	private PlusOneButton mPlusOneButton;
	
	
	public ADActivity(MainActivity activity)
	{
		this.activity = activity;
        handler = new GCMHandler(this,activity,activity.getApplicationContext());
        m_instance = this;
        interstitial = new InterstitialAd(activity);
        // The listener gets both the ad and this object, so it can show the ad once it loads and
        // report the close back through onAdClosed.
        admoblistener = new ADMobListener(interstitial, m_instance);
        interstitial.setAdListener(admoblistener);
	}
	
	public void isConnected()
	{
		Activity ac  = UnityPlayer.currentActivity;
		new GoogleAsyncConnectionCheck(ac);
	}
	
	public void signIn()
	{
		
		Activity ac  = UnityPlayer.currentActivity;
		final Intent googlecenteractivity = new Intent(ac,GoogleCenterHandler.class);
		// GoogleCenterHandler reads this type when it is created; type 1 makes it send a sign-in
		// message to Unity once it connects.
		googlecenteractivity.putExtra("type", 1);
		ac.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				activity.startActivity(googlecenteractivity);
			}
		});
	}
	public void showAcheivements()
	{
		Activity ac  = UnityPlayer.currentActivity;
		final Intent googlecenteractivity = new Intent(ac,GoogleCenterHandler.class);
		googlecenteractivity.putExtra("type", 2);
		ac.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				activity.startActivity(googlecenteractivity);
			}
		});
		
	}
	public void showLeaderBoards()
	{
		Activity ac  = UnityPlayer.currentActivity;
		final Intent googlecenteractivity = new Intent(ac,GoogleCenterHandler.class);
		googlecenteractivity.putExtra("type", 3);
		ac.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				activity.startActivity(googlecenteractivity);
			}
		});
	}
	public void showLeaderBoard(String leaderboard_id)
	{
		Activity ac  = UnityPlayer.currentActivity;
		final Intent googlecenteractivity = new Intent(ac,GoogleCenterHandler.class);
		googlecenteractivity.putExtra("type", 4);
		// Type 4 also needs the leaderboard id, which GoogleCenterHandler.onConnected reads back.
		googlecenteractivity.putExtra("leaderboard_id", leaderboard_id);
		ac.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				activity.startActivity(googlecenteractivity);
			}
		});
	}
	
	public void unlockAcheivement(String achievement_id)
	{
		Activity ac = UnityPlayer.currentActivity;
		new GoogleAsyncUnlockAchievementTask(ac,achievement_id);
	}
	
	public void submitScore(String leaderboard_id,int score)
	{
		Activity ac = UnityPlayer.currentActivity;
		new GoogleAsyncSubmitScoreTask(ac,leaderboard_id,score);
	}
	
	public void incrementAcheivement(String achievement_id,int incAmt)
	{
		Activity ac = UnityPlayer.currentActivity;
		new GoogleAsyncIncrementAchievement(ac,achievement_id,incAmt);
	}
	
	public void getRank(String leaderboard_id,int span,int leaderboardCollection)
	{
		Activity ac = UnityPlayer.currentActivity;
		// The rank is not returned here; it arrives later through UnitySendMessage onRankReceived,
		// with "-1" for a failure or no score.
		new GoogleAsyncLeaderBoardRank(ac,leaderboard_id,span,leaderboardCollection);
	}
	
	public void doFullScreen()
	{
		Activity ac  = UnityPlayer.currentActivity;
		
		ac.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				// nothing to do on the UI thread
			}
		});
	}
	
	/**
	 * Must be called before displayInterstitialAd, because an ad can only be loaded once an ad
	 * unit id is set.
	 */
	public void setInterstitalID(String id)
	{
		interstitial.setAdUnitId(id);
	}
	
	/**
	 * Only requests an ad; ADMobListener.onAdLoaded shows it, so the ad appears once loading
	 * finishes, and each call loads a new ad.
	 */
	public void displayInterstitialAd() {
		 
		   UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
 
		       public void run() {
		    	   AdRequest adRequest = new AdRequest.Builder().build();
		    	   interstitial.loadAd(adRequest);
		       }
 
		   });
		}
	
	
	public void addPlusOneButton(final String URL)
	{
		final Activity ac = UnityPlayer.currentActivity;
		ac.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// The button sits in its own full-width, white, horizontally centred strip, which
				// is added on top of the activity content.
				LinearLayout layout = new LinearLayout(ac.getApplicationContext());
				layout.setOrientation(LinearLayout.HORIZONTAL);
				mPlusOneButton = new PlusOneButton(ac.getApplicationContext());
				mPlusOneButton.setAnnotation(PlusOneButton.ANNOTATION_INLINE);
				mPlusOneButton.initialize(URL, new PlusOneButton.OnPlusOneClickListener() {
				
					@Override
					public void onPlusOneClick(Intent intent) {
						// The +1 click intent is started for a result on the current Unity
						// activity under request code 1001.
						ac.startActivityForResult(intent, 1001);
					}
				});

				layout.setGravity(Gravity.CENTER_HORIZONTAL);
				layout.setBackgroundColor(Color.WHITE);
				layout.addView(mPlusOneButton);
				ac.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		});
	}
	
	public void updatePlusOneButton(final String URL)
	{
		final Activity ac = UnityPlayer.currentActivity;
		ac.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// Skipped if addPlusOneButton has not created the button yet; only the URL and
				// click handler are replaced, and the strip stays in place.
				if(mPlusOneButton != null)
				{
					mPlusOneButton.initialize(URL, new PlusOneButton.OnPlusOneClickListener() {		
						@Override
						public void onPlusOneClick(Intent intent) {
							ac.startActivityForResult(intent, 1001);
						}
					});
				}
			}
		});
		
	}
	
	/**
	 * GONE lets the button give up its space inside the strip, but the strip itself stays.
	 */
	public void hidePlusOneButton(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			if(mPlusOneButton != null)
				mPlusOneButton.setVisibility(View.GONE);
		}
	
		});
   }
	
   public void showPlusOneButton(){
	   UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	   @Override
	   public void run() {
		   if(mPlusOneButton != null)
			   mPlusOneButton.setVisibility(View.VISIBLE);
	   }
	   });
   }
   
   public void showAIStudioAdView(){
	   final Activity ac = UnityPlayer.currentActivity;
	   ac.runOnUiThread(new Runnable() {
		   @Override
		   public void run() {
			   Intent i  = new Intent(ac,AIStudioAdViewActivity.class);
			   ac.startActivity(i);
		   }
		   });
	   }
   
   
	
	
	public static ADActivity instance()
	{
		return m_instance;
	}
    
	public void registerForGCM(String senderID)
	{
		handler.registerForGCM(senderID);
	}
	
	public void onAdClosed()
	{
		Log.d("Gamecenter", "adclosed");
		doFullScreen();
	}
	
	public String getRegistrationId()
	{
		return handler.getRegistrationId(activity.getApplicationContext());
	}
	
	public void gotregid()
	{
		// Notifies the Unity object __01gcmhandler by calling its onGCMReceived method with a
		// fixed message.
		UnityPlayer.UnitySendMessage("__01gcmhandler", "onGCMReceived", "gcmreceived");
	}
	
	/**
	 * Returns the name of the first account that matches Android's email pattern, or an empty
	 * string if none does; accounts whose names are not email-shaped are skipped.
	 */
	public String getEmail()
	{
		 Pattern emailPattern = Patterns.EMAIL_ADDRESS;
  		   Account[] accounts = AccountManager.get(activity.getApplicationContext()).getAccounts();
  		   for (Account account : accounts) {
  		     if (emailPattern.matcher(account.name).matches()) {
  		       return account.name;
  		     }
  		   }
  		   return "";
	}
	
	public void shareApp(String text){
		Intent sendIntent = new Intent();
	    sendIntent.setAction(Intent.ACTION_SEND);
	    sendIntent.putExtra(Intent.EXTRA_TEXT, text);
	    sendIntent.setType("text/plain");
	    // Starts the plain-text send intent directly, without a chooser, so the system resolves
	    // which app handles it.
	    activity.startActivity(sendIntent);
	}
	
	   	
}
