/*
 * Robolectric tests of ADActivity as the Unity side calls it: Google sign-in, achievements,
 * leaderboards, rank, the connection check, the interstitial, the +1 button, the rating page, the
 * account email and sharing. Calls that need Google start a GoogleCenterHandler activity, which
 * startGoogleCenter builds from the started intent. Whether its client connects depends only on
 * whether a "com.google" account was added.
 */
package com.talvovex.plugins;

import static com.talvovex.plugins.TestSupport.idleMainLooper;
import static com.talvovex.plugins.TestSupport.launchGame;
import static com.talvovex.plugins.TestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.plus.PlusOneButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {

	private MainActivity main;
	private ADActivity ad;

	@Before
	public void startGame() throws Exception {
		main = launchGame().get();
		ad = ADActivity.instance();
	}

	private void addAccount(String name, String type) {
		// The AccountManager shadow makes the account visible to GoogleApiClient.connect(), which
		// connects only when an account of type "com.google" exists.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
	}

	/** Starts the GoogleCenterHandler that the last call asked for and lets it connect. */
	private GoogleCenterHandler startGoogleCenter() {
		Intent started = shadowOf(main).getNextStartedActivity();
		GoogleCenterHandler handler = Robolectric.buildActivity(GoogleCenterHandler.class, started).setup().get();
		// connect() posts its answer to the main looper, so onConnected or onConnectionFailed has
		// run only after this idle.
		idleMainLooper();
		return handler;
	}

	@Test
	public void signInWithAGoogleAccountTellsUnity() {
		addAccount("player@example.com", "com.google");
		ad.signIn();
		assertTrue(startGoogleCenter().isFinishing());
		assertEquals(Collections.singletonList("__05googleCenter.onSignInDone(signInDone)"), unityMessages());
	}

	@Test
	public void signInWithoutAnAccountStartsTheResolutionThatConnectsOrCloses() {
		ad.signIn();
		GoogleCenterHandler cancelled = startGoogleCenter();
		// Without an account the connection fails with a resolvable result, and the handler starts
		// its sign-in screen for result with request code 1001.
		IntentForResult resolution = shadowOf(cancelled).getNextStartedActivityForResult();
		assertEquals(1001, resolution.requestCode);
		// Cancelling the sign-in finishes the handler without any Unity message.
		shadowOf(cancelled).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());

		ad.signIn();
		GoogleCenterHandler resolved = startGoogleCenter();
		resolution = shadowOf(resolved).getNextStartedActivityForResult();
		addAccount("player@example.com", "com.google");
		// Adding the account before RESULT_OK lets the reconnect that follows succeed once the
		// main looper is idled.
		shadowOf(resolved).receiveResult(resolution.intent, Activity.RESULT_OK, null);
		idleMainLooper();
		assertEquals(Collections.singletonList("__05googleCenter.onSignInDone(signInDone)"), unityMessages());
	}

	/**
	 * Runs a call that opens a Play Games screen, checks that its handler finishes at once, and
	 * returns the screen it started for result.
	 */
	private IntentForResult openScreen(Runnable call) {
		call.run();
		GoogleCenterHandler handler = startGoogleCenter();
		assertTrue(handler.isFinishing());
		return shadowOf(handler).getNextStartedActivityForResult();
	}

	@Test
	public void gameScreensOpenWithTheProgressKept() {
		addAccount("player@example.com", "com.google");
		ad.unlockAcheivement("first_win");
		ad.incrementAcheivement("ten_wins", 2);
		ad.incrementAcheivement("ten_wins", 3);
		ad.submitScore("weekly", 120);
		ad.submitScore("weekly", 80);
		idleMainLooper();

		IntentForResult achievements = openScreen(ad::showAcheivements);
		assertEquals(1002, achievements.requestCode);
		assertTrue(achievements.intent.getStringArrayListExtra("unlocked").contains("first_win"));
		// Steps add up per achievement: 2 then 3 gives 5.
		assertEquals(5, achievements.intent.getBundleExtra("steps").getInt("ten_wins"));
		assertEquals(1003, openScreen(ad::showLeaderBoards).requestCode);
		IntentForResult weekly = openScreen(() -> ad.showLeaderBoard("weekly"));
		assertEquals(1004, weekly.requestCode);
		assertEquals("weekly", weekly.intent.getStringExtra("leaderboard_id"));
		// The leaderboard keeps the higher of 120 and 80, not the last score submitted.
		assertEquals(120, weekly.intent.getLongExtra("score", 0));
	}

	@Test
	public void rankIsThePlayersOrMinusOne() {
		// This first call comes before any account exists, so it cannot connect and reports -1.
		ad.getRank("ranked", 2, 0);
		idleMainLooper();
		addAccount("player@example.com", "com.google");
		ad.submitScore("ranked", 10);
		idleMainLooper();
		ad.getRank("ranked", 2, 0);
		ad.getRank("unscored", 2, 0);
		ad.getRank("", 2, 0);
		idleMainLooper();
		// In call order: -1 with no account, 1 once the player holds the only "ranked" score, then
		// -1 for an unscored board and an empty id.
		assertEquals(Arrays.asList("__05googleCenter.onRankReceived(-1)", "__05googleCenter.onRankReceived(1)",
				"__05googleCenter.onRankReceived(-1)", "__05googleCenter.onRankReceived(-1)"), unityMessages());
	}

	@Test
	public void isConnectedTellsUnityWhetherTheClientConnects() {
		ad.isConnected();
		idleMainLooper();
		addAccount("player@example.com", "com.google");
		ad.isConnected();
		idleMainLooper();
		assertEquals(Arrays.asList("__05googleCenter.onConnectionChecked(false)", "__05googleCenter.onConnectionChecked(true)"),
				unityMessages());
	}

	@Test
	public void interstitialShowsWhenLoadedAndReportsItsClose() {
		ad.setInterstitalID("interstitial-unit");
		// The test expects the ad to show straight after the id is set, with no wait for a load.
		ad.displayInterstitialAd();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		shown.dismiss();
		idleMainLooper();
		// Dismissing the dialog fires onAdClosed, which the test sees as an "adclosed" log line
		// under the "Gamecenter" tag.
		assertTrue(ShadowLog.getLogsForTag("Gamecenter").stream().anyMatch(l -> l.msg.equals("adclosed")));
	}

	@Test
	public void plusOneButtonIsAddedUpdatedHiddenAndShown() {
		ad.hidePlusOneButton();
		ad.showPlusOneButton();
		ad.addPlusOneButton("https://example.com/game");
		ViewGroup content = main.findViewById(android.R.id.content);
		// The button is the first child of the last view added to the activity's content frame.
		PlusOneButton button = (PlusOneButton) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		button.performClick();
		IntentForResult plusOne = shadowOf(main).getNextStartedActivityForResult();
		// A click starts the +1 flow for result with request code 1001 and the button's URL as
		// data.
		assertEquals(1001, plusOne.requestCode);
		assertEquals("https://example.com/game", plusOne.intent.getDataString());

		ad.updatePlusOneButton("https://example.com/sequel");
		button.performClick();
		assertEquals("https://example.com/sequel", shadowOf(main).getNextStartedActivityForResult().intent.getDataString());
		ad.hidePlusOneButton();
		assertEquals(View.GONE, button.getVisibility());
		ad.showPlusOneButton();
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void aiStudioAdViewRatesOpensMarketLinksAndCloses() {
		ad.showAIStudioAdView();
		AIStudioAdViewActivity view = Robolectric.buildActivity(AIStudioAdViewActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		view.findViewById(R.id.aistudioadviewrateus).performClick();
		assertEquals("market://details?id=com.talvovex.plugins", shadowOf(view).getNextStartedActivity().getDataString());

		WebView page = view.findViewById(R.id.aistudioadview);
		WebViewClient client = shadowOf(page).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=com.example.other"));
		assertEquals("market://details?id=com.example.other", shadowOf(view).getNextStartedActivity().getDataString());
		// From here, starting an activity that nothing handles throws, as on a device without a
		// store app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With no store app, the client declines the market link and instead loads the Play Store
		// web address with the same id in the WebView.
		assertFalse(client.shouldOverrideUrlLoading(page, "market://details?id=com.example.other"));
		assertEquals("http://play.google.com/store/apps/details?id=com.example.other", shadowOf(page).getLastLoadedUrl());

		view.findViewById(R.id.aistudioadviewno).performClick();
		assertTrue(view.isFinishing());
	}

	@Test
	public void emailIsTheFirstAccountThatIsAnAddress() {
		assertEquals("", ad.getEmail());
		addAccount("Player One", "com.example.chat");
		// An account whose name is not an address is skipped.
		assertEquals("", ad.getEmail());
		addAccount("player@example.com", "com.google");
		assertEquals("player@example.com", ad.getEmail());
	}

	@Test
	public void shareAppSendsPlainText() {
		ad.shareApp("Play with me");
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
