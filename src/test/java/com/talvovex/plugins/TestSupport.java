package com.talvovex.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/** What the tests share: Android's start of the game, the Unity side's calls and messages. */
final class TestSupport {

	private TestSupport() {
	}

	/** Starts the manifest's launcher activity, as Android starts the game. */
	@SuppressWarnings("unchecked")
	static ActivityController<MainActivity> launchGame() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		return (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, launch).setup();
	}

	/** The messages the plug-in sent to Unity, as gameObject.method(argument). */
	static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}

	static void idleMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls a blocking plug-in method from another thread, as Unity does, while the UI thread runs. */
	static <T> T callFromUnityThread(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task).start();
		waitUntil(task::isDone);
		return task.get();
	}

	/** Runs the UI thread until the condition holds, for work done on background threads. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idleMainLooper();
			Thread.sleep(10);
		}
		idleMainLooper();
	}
}
