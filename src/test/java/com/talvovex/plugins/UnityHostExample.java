package com.talvovex.plugins;

import static com.talvovex.plugins.TestSupport.idleMainLooper;
import static com.talvovex.plugins.TestSupport.launchGame;
import static com.talvovex.plugins.TestSupport.unityMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android launches the game's MainActivity, and the Unity side calls the plug-in as a
 * game script would, then prints what the plug-in sent back through UnityPlayer.UnitySendMessage.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		MainActivity game = launchGame().get();
		game.setGameObjectForCallback("AdsManager");
		game.setOfferwallReadyListener();
		game.setStickeezReadyListener();
		ADActivity.instance().isConnected();
		idleMainLooper();
		for (String message : unityMessages())
			System.out.println("UnitySendMessage " + message);
	}
}
