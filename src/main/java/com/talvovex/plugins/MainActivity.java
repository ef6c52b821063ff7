/*
 * Hosts a Unity player inside an Android activity and bridges Unity script calls to the MobileCore
 * ad SDK (offerwall, slider menu, stickee, direct-to-market), sending SDK events back to a named
 * Unity GameObject through UnityPlayer.UnitySendMessage. onCreate starts a background task that
 * unpacks bundled asset zips into internal storage, then finishInit builds the Unity view, reads
 * SDK settings from resources by name, initialises MobileCore and inflates the layout. Calls from
 * Unity arrive off the UI thread, so actions are posted with runOnUiThread, while queries use
 * BlockingOnUIRunnable to wait for a value written into a public field. The activity also samples
 * the accelerometer, registering in onCreate and onResume and unregistering in onPause.
 */
package com.talvovex.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MCEWidgetTextProperties;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.OnReadyListener;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends Activity implements CallbackResponse, OnReadyListener, SensorEventListener {

	/**
	 * Gates most logging; a few Log.d calls in the zip, slider and lifecycle code run regardless
	 * of it.
	 */
	private static final boolean DEBUG = true;

	/**
	 * String forms of the SDK ad unit enum, compared against each entry of the mobilecore_ad_units
	 * resource array in finishInit to map the entry back to an enum value.
	 */
	public final static String ALL_UNITS = MobileCore.AD_UNITS.ALL_UNITS.toString();
	public final static String OFFERWALL = MobileCore.AD_UNITS.OFFERWALL.toString();
	public final static String SLIDER = MobileCore.AD_UNITS.SLIDER.toString();
	public final static String STICKEEZ = MobileCore.AD_UNITS.STICKEEZ.toString();
	public final static String DIRECT_TO_MARKET = MobileCore.AD_UNITS.DIRECT_TO_MARKET.toString();

	/**
	 * The only property names setWidgetTextProperty and getWidgetTextProperty accept; any other
	 * string is ignored on set and yields "" on get.
	 */
	public static final String WIDGET_PROPERTY_MAIN_TEXT = "MAIN_TEXT";
	public static final String WIDGET_PROPERTY_SECONDARY_TEXT = "SECONDARY_TEXT";
	public static final String WIDGET_PROPERTY_BADGE_TEXT = "BADGE_TEXT";

	private static final String SHARED_PREFS = "com.mobilecore.plugin.unity";

	/**
	 * Read with a default of true and set to false only when CopyFileTask reports success, so
	 * extraction is attempted again on every launch until it succeeds.
	 */
	private static final String SHARED_PREFS_KEY_NEED_TO_COPY_FALLBACK_FILES = SHARED_PREFS + ".SHARED_PREFS_KEY_NEED_TO_COPY_FALLBACK_FILES";

	/**
	 * Resource names resolved at runtime with getIdentifier rather than through generated R
	 * constants.
	 */
	private static final String MOBILECORE_DEVELOPER_TOKEN = "mobilecore_developer_token";
	private static final String MOBILECORE_AD_UNITS = "mobilecore_ad_units";
	private static final String MOBILECORE_DEBUG = "mobilecore_debug";
	private static final String MOBILECORE_WITH_SLIDER = "mobilecore_with_slider";
	private static final String MOBILECORE_STATIC_JSON_NAME = "mobilecore_static_json_name";

	private static final String ACTIVITY_MAIN = "activity_main";

	private static final String ZIPPED_FILE = "mobilecore_assets.zip";

	private final String LOG_TAG = "MCUnityPlugin";

	// / Application's Unity3D engine
	private UnityPlayer mUnityPlayer;
	// / Application's Unity3D GameObject's name to send callbacks
	private String mGameObjectName;
	// / Whether the back button shows the offerwall before closing
	private boolean mShowOfferwallOnExit = false;
	// / Set once the offerwall was shown on exit, so its callback finishes the
	// activity
	private boolean mIsClosing = false;
	private ADActivity adactivity;
	private SensorManager senSensorManager;
	private Sensor senAccelerometer;
	
	/**
	 * Latest accelerometer axes, written by onSensorChanged and copied out by getAcceleration; all
	 * are 0 until the first event arrives.
	 */
	private float acclX;
	private float acclY;
	private float acclZ;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Hide the title bar to present the application in full screen mode
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title feature is requested before super.onCreate because window features must be
		// requested before any content view is set, which happens later in finishInit.
		super.onCreate(savedInstanceState);

		adactivity = new ADActivity(this);
		senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		senAccelerometer = senSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Pairs with the registration in onResume; onPause unregisters, so the listener is only
		// active while the activity is in the foreground.
		senSensorManager.registerListener(this, senAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
		
		// With no stored value the default true makes the first launch perform the copy.
		boolean need_to_copy = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).getBoolean(SHARED_PREFS_KEY_NEED_TO_COPY_FALLBACK_FILES, true);
		if( need_to_copy ) {
			CopyFileTask copyTask = new CopyFileTask();
			// From Honeycomb on, plain execute() runs AsyncTasks one at a time on a shared serial
			// executor; the thread pool lets this copy run alongside other tasks.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);	
			} else {
				copyTask.execute();
			}			
		}
		
		// The copy task may still be running here; nothing in finishInit waits for it.
		finishInit();

		// Forwards slider widget clicks to Unity; the receiver is unregistered in onDestroy.
		registerReceiver(mSliderReceiver, new IntentFilter("com.ironsource.mcslidermenu.MCWidgetCallbackAction"));
	}

	/**
	 * Sets up the Unity player, reads MobileCore settings from resources looked up by name,
	 * initialises the SDK and installs the layout, optionally wrapped in the slider.
	 */
	private void finishInit() {

		// Create the Unity Player
		mUnityPlayer = new UnityPlayer(this);

		// Check if the Application runs in full screen mode
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			// Fullscreen is the default when the Unity settings lack hide_status_bar.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Set selected rendering mode
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		// Unity is initialised with the configured GLES mode (default 1) and without 8888 true
		// colour.
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);

		UnityPlayer.currentActivity = this;

		// TODO - handle missing data
		Resources res = getResources();
		int res_id = res.getIdentifier(MOBILECORE_DEVELOPER_TOKEN, "string", getPackageName());
		String mobilecoreDeveloperToken = getString(res_id);

		// Starts at PRODUCTION and switches to DEBUG only if the mobilecore_debug bool exists and
		// is true; a missing name gives id 0, and getBoolean(0) throws the NotFoundException
		// caught below.
		MobileCore.LOG_TYPE logType = MobileCore.LOG_TYPE.PRODUCTION;
		try {
			res_id = res.getIdentifier(MOBILECORE_DEBUG, "bool", getPackageName());
			boolean debug = res.getBoolean(res_id);
			if (debug)
				logType = MobileCore.LOG_TYPE.DEBUG;
		} catch (Resources.NotFoundException e) {
			if (DEBUG)
				Log.d(LOG_TAG, "finishInit | " + MOBILECORE_DEBUG + " id was not found, setting log type production");
		}

		// Stays ALL_UNITS when the array resource is missing or empty. Otherwise empty and
		// unrecognised entries are skipped: entries matching OFFERWALL and SLIDER plus one unknown
		// string yield a two-element array, and if no entry matches the result is an empty array,
		// not ALL_UNITS.
		MobileCore.AD_UNITS[] mcAdUnits = new MobileCore.AD_UNITS[] { MobileCore.AD_UNITS.ALL_UNITS };
		try {
			res_id = res.getIdentifier(MOBILECORE_AD_UNITS, "array", getPackageName());
			TypedArray array = res.obtainTypedArray(res_id);
			if (array != null && array.length() > 0) {
				List<MobileCore.AD_UNITS> lAdUnits = new ArrayList<MobileCore.AD_UNITS>();
				for (int i = 0; i < array.length(); i++) {
					String adUnit = array.getString(i);
					if (!TextUtils.isEmpty(adUnit)) {
						if (adUnit.equals(ALL_UNITS))
							lAdUnits.add(MobileCore.AD_UNITS.ALL_UNITS);
						else if (adUnit.equals(OFFERWALL))
							lAdUnits.add(MobileCore.AD_UNITS.OFFERWALL);
						else if (adUnit.equals(SLIDER))
							lAdUnits.add(MobileCore.AD_UNITS.SLIDER);
						else if (adUnit.equals(STICKEEZ))
							lAdUnits.add(MobileCore.AD_UNITS.STICKEEZ);
						else if (adUnit.equals(DIRECT_TO_MARKET))
							lAdUnits.add(MobileCore.AD_UNITS.DIRECT_TO_MARKET);
					}
				}
				array.recycle();
				// Presizing lets toArray fill this array instead of allocating another.
				mcAdUnits = new MobileCore.AD_UNITS[lAdUnits.size()];
				mcAdUnits = lAdUnits.toArray(mcAdUnits);
			}
		} catch (Resources.NotFoundException e) {
			if (DEBUG)
				Log.d(LOG_TAG, "finishInit | " + MOBILECORE_AD_UNITS + " id was not found, setting ALL_UNITS");
		}

		if (DEBUG) {
			// Only whether the token is present is logged, never its value.
			Log.d(LOG_TAG, "finishInit | mobilecoreDeveloperToken=" + (TextUtils.isEmpty(mobilecoreDeveloperToken) ? "<empty>" : "<set>"));
			Log.d(LOG_TAG, "finishInit | logType=" + logType);
			for (int i = 0; i < mcAdUnits.length; i++) {
				Log.d(LOG_TAG, "finalMCAdUnits[" + i + "]=" + mcAdUnits[i]);
			}
		}

		// The SDK must be initialised before MobileCore.getSlider() is used just below.
		MobileCore.init(this, mobilecoreDeveloperToken, logType, mcAdUnits);

		boolean withSlider = false;
		try {
			res_id = res.getIdentifier(MOBILECORE_WITH_SLIDER, "bool", getPackageName());
			withSlider = res.getBoolean(res_id);

		} catch (Resources.NotFoundException e) {
			if (DEBUG)
				Log.d(LOG_TAG, "finishInit | " + MOBILECORE_WITH_SLIDER + " id was not found, won't attach the slider");
		}
		int act_id = res.getIdentifier(ACTIVITY_MAIN, "layout", getPackageName());
		// With the slider, MobileCore wraps the activity layout; a raw resource named
		// mobilecore_static_json_name is passed along only when it exists (non-zero id).
		if (withSlider) {
			int static_json_id = res.getIdentifier(MOBILECORE_STATIC_JSON_NAME, "raw", getPackageName());
			if (static_json_id != 0) {
				MobileCore.getSlider().setContentViewWithSlider(this, act_id, static_json_id);
			} else {
				MobileCore.getSlider().setContentViewWithSlider(this, act_id);
			}
		} else {
			setContentView(act_id);
		}

		// The layout must contain a FrameLayout with id "layout" and a LinearLayout with id
		// "linearLayout"; if either is absent, findViewById returns null and the calls below
		// throw.
		int id = res.getIdentifier("layout", "id", getPackageName());
		FrameLayout layout = (FrameLayout) findViewById(id);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The Unity view fills the frame, and the linear layout is then raised so it draws above
		// the Unity surface.
		layout.addView(mUnityPlayer, lp);
		int idLinear = res.getIdentifier("linearLayout", "id", getPackageName());
		LinearLayout linear = (LinearLayout) findViewById(idLinear);
		linear.bringToFront();
	}

	/**
	 * Interface method to show the MobileCore Open URL API
	 */
	public void openUrl(final String url, final boolean internal) {
		// Unity calls these methods from its own thread, while MobileCore's UI calls must run on
		// the main thread, hence the post.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DEBUG) {
					Log.d(LOG_TAG, "openUrl(), url=" + url + " | internal=" + internal);
				}
				MobileCore.openUrl(MainActivity.this, url, internal);
			}
		});
	}

	/**
	 * Interface method to show the MobileCore Offerwall
	 */
	public void showOfferwall() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DEBUG) {
					Log.d(LOG_TAG, "showOfferwall()");
				}
				// The activity is passed both as context and as the CallbackResponse, so the
				// result arrives in onConfirmation.
				MobileCore.showOfferWall(MainActivity.this, MainActivity.this);
			}
		});

	}

	/**
	 * Interface method to show the MobileCore Offerwall - possibly, overriding
	 * the offerwall pauses
	 */
	public void showOfferwall(final boolean forceShow) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DEBUG) {
					Log.d(LOG_TAG, "showOfferwall(), forceShow=" + forceShow);
				}
				MobileCore.showOfferWall(MainActivity.this, MainActivity.this, forceShow);
			}
		});

	}

	/**
	 * choose to show offerwall on exit
	 */
	public void showOfferwallOnExit(final boolean show) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DEBUG) {
					Log.d(LOG_TAG, "showOfferwallOnExit(), show=" + show);
				}
				// Written on the UI thread, where onBackPressed also reads it, so no
				// synchronisation is needed.
				mShowOfferwallOnExit = show;
			}
		});

	}

	@Override
	public void onBackPressed() {
		// With the flag set, back does not close immediately: mIsClosing is raised and the
		// offerwall shown, and the next onConfirmation calls finish(). mIsClosing is never cleared
		// afterwards.
		if (mShowOfferwallOnExit) {
			mIsClosing = true;
			MobileCore.showOfferWall(this, this);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Interface method to MobileCore Refresh Offers API
	 */
	public void refreshOffers() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DEBUG) {
					Log.d(LOG_TAG, "refreshOffers()");
				}
				MobileCore.refreshOffers();
			}
		});

	}

	/**
	 * Interface method to check if an Offerwall is ready to be shown
	 */
	public boolean isOfferwallReady;

	/**
	 * Blocks the calling thread until the UI thread has stored the SDK answer in the public field
	 * of the same name, then returns that field.
	 */
	public boolean isOfferwallReady() {
		BlockingOnUIRunnable actionRunnable = new BlockingOnUIRunnable(
				MainActivity.this, new BlockingOnUIRunnableListener() {

					@Override
					public void onRunOnUIThread() {
						isOfferwallReady = MobileCore.isOfferwallReady();
					}

				});
		actionRunnable.startOnUiAndWait();
		return isOfferwallReady;
	}

	/**
	 * Called by the {@link MobileCore}
	 */
	@Override
	public void onReady(MobileCore.AD_UNITS adUnit) {
		// Only OFFERWALL, STICKEEZ and DIRECT_TO_MARKET are forwarded; readiness of other units is
		// ignored.
		if (adUnit == MobileCore.AD_UNITS.OFFERWALL) {
			onOfferwallReady();
		} else if (adUnit == MobileCore.AD_UNITS.STICKEEZ) {
			onStickeezReady();
		} else if(adUnit == MobileCore.AD_UNITS.DIRECT_TO_MARKET) {
			onDirectToMarketReady();
		}
	}
	
	/**
	 * Method to notify when a direct to market is ready
	 */
	public void onDirectToMarketReady() {
		// Ready events are dropped if setGameObjectForCallback has not been called yet.
		if (mGameObjectName != null) {
			if (DEBUG) {
				Log.d(LOG_TAG, "onDirectToMarketReady()");
			}
			UnityPlayer.UnitySendMessage(mGameObjectName, "OnDirectToMarketReady", "");
		}
	}
		
	
	/**
	 * Interface method to the MobileCore Offerwall ready listener API
	 */
	public void setOfferwallReadyListener() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DEBUG) {
					Log.d(LOG_TAG, "setOfferwallReadyListener()");
				}
				MobileCore.setOfferwallReadyListener(MainActivity.this);
			}
		});
	}
	
	/**
	 * Interface method to the MobileCore Stickeez ready listener API
	 */
	public void setStickeezReadyListener() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DEBUG) {
					Log.d(LOG_TAG, "setStickeezReadyListener()");
				}
				MobileCore.setStickeezReadyListener(MainActivity.this);
			}
		});
	}

	/**
	 * Method to notify when the Stickeez is ready
	 */
	public void onStickeezReady() {
		if (mGameObjectName != null) {
			if (DEBUG) {
				Log.d(LOG_TAG, "onStickeezReady()");
			}
			// Unity matches method names exactly, so this message targets a lowercase
			// onStickeezReady method, unlike the capitalised names used elsewhere.
			UnityPlayer.UnitySendMessage(mGameObjectName, "onStickeezReady", "");
		}
	}

	/**
	 * Method to notify when an offerwall is ready
	 */
	public void onOfferwallReady() {
		if (mGameObjectName != null) {
			if (DEBUG) {
				Log.d(LOG_TAG, "onOfferwallReady()");
			}
			UnityPlayer.UnitySendMessage(mGameObjectName, "OnOfferwallReady", "");
		}
	}

	/**
	 * Sets the Unity GameObject to send call backs to
	 */
	public void setGameObjectForCallback(String gameObjectName) {
		// Stored without posting to the UI thread; the callbacks below read it on whichever thread
		// they run.
		mGameObjectName = gameObjectName;
	}

	@Override
	public void onConfirmation(CallbackResponse.TYPE responseType) {
		if (DEBUG) {
			Log.d(LOG_TAG, "onConfirmation");
		}

		// While closing, the confirmation only finishes the activity and nothing is sent to Unity.
		if (mIsClosing) {
			finish();
		} else if (mGameObjectName != null) {
			// Each handled type is sent to Unity's OnConfirmation as a string equal to its
			// constant name; any other type is ignored.
			switch (responseType) {
			case OFFERWALL_BACK:
				if (DEBUG) {
					Log.d(LOG_TAG, "onConfirmation, OFFERWALL_BACK");
				}
				UnityPlayer.UnitySendMessage(mGameObjectName, "OnConfirmation", "OFFERWALL_BACK");
				break;
			case OFFERWALL_ALREADY_SHOWING:
				if (DEBUG) {
					Log.d(LOG_TAG, "onConfirmation, OFFERWALL_ALREADY_SHOWING");
				}
				UnityPlayer.UnitySendMessage(mGameObjectName, "OnConfirmation", "OFFERWALL_ALREADY_SHOWING");
				break;
			case OFFERWALL_NOT_READY:
				if (DEBUG) {
					Log.d(LOG_TAG, "onConfirmation, OFFERWALL_NOT_READY");
				}
				UnityPlayer.UnitySendMessage(mGameObjectName, "OnConfirmation", "OFFERWALL_NOT_READY");
				break;
			case OFFERWALL_NO_CONNECTION:
				if (DEBUG) {
					Log.d(LOG_TAG, "onConfirmation, OFFERWALL_NO_CONNECTION");
				}
				UnityPlayer.UnitySendMessage(mGameObjectName, "OnConfirmation", "OFFERWALL_NO_CONNECTION");
				break;
			case OFFERWALL_QUIT:
				if (DEBUG) {
					Log.d(LOG_TAG, "onConfirmation, OFFERWALL_QUIT");
				}
				UnityPlayer.UnitySendMessage(mGameObjectName, "OnConfirmation", "OFFERWALL_QUIT");
				break;
			case OFFERWALL_SHOW_ERROR:
				if (DEBUG) {
					Log.d(LOG_TAG, "onConfirmation, OFFERWALL_SHOW_ERROR");
				}
				UnityPlayer.UnitySendMessage(mGameObjectName, "OnConfirmation", "OFFERWALL_SHOW_ERROR");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Unpacks the bundled asset zips into internal storage off the main thread and records success
	 * in shared preferences.
	 */
	class CopyFileTask extends AsyncTask<Void, Void, Void> {

		boolean isSuccessful = false;
		
		@Override
		protected Void doInBackground(Void[] params) {
			try {
				// If this first step throws, the preloader step is skipped and isSuccessful stays
				// false, so the copy is retried on the next launch.
				installZipFromAssets(ZIPPED_FILE, getFilesDir(), null);
				isSuccessful = loadAndStorePreloaderZip("preloader.zip");
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, after doInBackground has set isSuccessful.
			if ( isSuccessful ) {
				getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit().putBoolean(SHARED_PREFS_KEY_NEED_TO_COPY_FALLBACK_FILES, false).commit();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Extracts an asset zip, keeping only the last path component of each entry: "x/offerwall.js"
	 * goes to filesDir/offerwall_assets/offerwall.js and "img/a.png" to filesDir/a.png. Returns
	 * true once every entry is written, otherwise throws.
	 */
	private boolean installZipFromAssets(String sourceFileName, File targetPath, File tempDirectory) throws IOException, FileNotFoundException {
		ZipInputStream zipStream = new ZipInputStream(getAssets().open(sourceFileName));
		ZipEntry entry = zipStream.getNextEntry();
		File tempFile = null;
		File destDirectory = null;
		while (entry != null) {
			tempFile = new File(entry.getName());
			String filename = tempFile.getName();
			destDirectory = targetPath;
			// Any file whose name begins with "offerwall" is routed into the offerwall_assets
			// subfolder, which is created on demand.
			if (filename.startsWith("offerwall")) {
				Log.d(LOG_TAG, "FileTask | installZipFromAssets | filename.startsWith(\"offerwall\")");
				destDirectory = new File(targetPath, "offerwall_assets");
				destDirectory.mkdirs();
			}
			File targetFile = new File(destDirectory, filename);
			Log.d(LOG_TAG, "FileTask | installZipFromAssets | destinationDir=" + destDirectory + " | filename=" + filename);
			if (!entry.isDirectory()) {
				FileOutputStream fos = new FileOutputStream(targetFile);
				BufferedOutputStream bufferedFOS = new BufferedOutputStream(fos, 8192);
				byte[] buffer = new byte[8192];
				int len;
				// read returns -1 at the end of the current entry, not of the whole zip, so each
				// loop copies exactly one file.
				while ((len = zipStream.read(buffer, 0, 8192)) != -1) {
					bufferedFOS.write(buffer, 0, len);
				}
				bufferedFOS.close();
			} else {
				targetFile.mkdirs();
			}
			zipStream.closeEntry();
			entry = zipStream.getNextEntry();
		}
		zipStream.close();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unity is quit here as well as in onPause when finishing; the null check covers a failure
		// before finishInit created the player.
		if(mUnityPlayer != null) mUnityPlayer.quit();
		unregisterReceiver(mSliderReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		senSensorManager.unregisterListener(this);
		Log.d(LOG_TAG, "onPause | isFinishing()=" + isFinishing());
		if(mUnityPlayer != null) {
			mUnityPlayer.pause();
			// When the activity is finishing, Unity is shut down during pause rather than waiting
			// for onDestroy.
			if (isFinishing()) {
				mUnityPlayer.quit();
			}
		}
	}

	@Override
	protected void onResume() {
		if (DEBUG)
			Log.d(LOG_TAG, "onResume");
		super.onResume();
		senSensorManager.registerListener(this, senAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
		if(mUnityPlayer != null) mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration and focus changes are forwarded so the Unity player can react to rotation
		// and focus.
		if(mUnityPlayer != null) mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mUnityPlayer != null) mUnityPlayer.windowFocusChanged(hasFocus);
	}

	/**
	 * Maps the plugin property name to the SDK enum on the UI thread and sets the text; unknown
	 * names do nothing.
	 */
	public void setWidgetTextProperty(final String widgetId, final String property, final String text) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MCEWidgetTextProperties MCProperty = null;
				if (WIDGET_PROPERTY_MAIN_TEXT.equals(property)) {
					MCProperty = MCEWidgetTextProperties.MAIN_TEXT;
				} else if (WIDGET_PROPERTY_SECONDARY_TEXT.equals(property)) {
					MCProperty = MCEWidgetTextProperties.SECONDARY_TEXT;
				} else if (WIDGET_PROPERTY_BADGE_TEXT.equals(property)) {
					MCProperty = MCEWidgetTextProperties.BADGE_TEXT;
				}
				if (MCProperty != null) {
					MobileCore.getSlider().setWidgetTextProperty(widgetId, MCProperty, text);
				}
			}
		});

	}

	private String widgetTextProperty;

	/**
	 * Blocks until the UI thread stores the text in widgetTextProperty, then returns it; an
	 * unknown property name yields "".
	 */
	public String getWidgetTextProperty(final String widgetId, final String property) {

		BlockingOnUIRunnable actionRunnable = new BlockingOnUIRunnable(MainActivity.this, new BlockingOnUIRunnableListener() {

			@Override
			public void onRunOnUIThread() {
				MCEWidgetTextProperties MCProperty = null;
				if (WIDGET_PROPERTY_MAIN_TEXT.equals(property)) {
					MCProperty = MCEWidgetTextProperties.MAIN_TEXT;
				} else if (WIDGET_PROPERTY_SECONDARY_TEXT.equals(property)) {
					MCProperty = MCEWidgetTextProperties.SECONDARY_TEXT;
				} else if (WIDGET_PROPERTY_BADGE_TEXT.equals(property)) {
					MCProperty = MCEWidgetTextProperties.BADGE_TEXT;
				}
				if (MCProperty != null) {
					widgetTextProperty = MobileCore.getSlider().getWidgetTextProperty(widgetId, MCProperty);
				} else {
					widgetTextProperty = "";
				}

			}

		});
		actionRunnable.startOnUiAndWait();
		return widgetTextProperty;
	}

	public void setWidgetIconResource(final String widgetId, final String resDrawableName) {

		// The drawable id is resolved on the caller's thread; a name that does not exist gives 0
		// and the call does nothing.
		final int resId = getResources().getIdentifier(resDrawableName, "drawable", getPackageName());
		Log.d(LOG_TAG, "setWidgetIconResource | resId=" + resId);

		if (resId != 0) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MobileCore.getSlider().setWidgetIconResource(widgetId, resId);
				}
			});
		}

	}

	/**
	 * Slider calls are posted to the UI thread and require that the layout was created with the
	 * slider in finishInit.
	 */
	public void openSliderMenu(final boolean animate) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MobileCore.getSlider().openSliderMenu(animate);
			}
		});
	}

	public void closeSliderMenu(final boolean animate) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MobileCore.getSlider().closeSliderMenu(animate);
			}
		});
	}

	public void toggleSliderMenu(final boolean animate) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.d(LOG_TAG, "toggleSliderMenu | animate=" + animate);
				MobileCore.getSlider().toggleSliderMenu(animate);
			}
		});
	}

	public void showWidget(final String widgetId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MobileCore.getSlider().showWidget(widgetId);
			}
		});

	}

	public void hideWidget(final String widgetId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MobileCore.getSlider().hideWidget(widgetId);
			}
		});

	}

	public void setEmphasizedWidget(final String widgetId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MobileCore.getSlider().setEmphasizedWidget(widgetId);
			}
		});
	}

	public boolean isSliderMenuOpen;

	/**
	 * Same blocking pattern as isOfferwallReady, with the answer passed through the public field
	 * isSliderMenuOpen.
	 */
	public boolean isSliderMenuOpen() {
		BlockingOnUIRunnable actionRunnable = new BlockingOnUIRunnable(MainActivity.this, new BlockingOnUIRunnableListener() {

			@Override
			public void onRunOnUIThread() {
				isSliderMenuOpen = MobileCore.getSlider().isSliderMenuOpen();
			}

		});
		actionRunnable.startOnUiAndWait();
		return isSliderMenuOpen;
	}

	/**
	 * Shows the Stickee. Note: Its recommended to use the
	 * {@link #isStickeeReady()} method before this method to ensure that a
	 * stickee is showing.
	 */
	public void showStickee() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DEBUG) {
					Log.d(LOG_TAG, "showStickee()");
				}
				MobileCore.showStickee(MainActivity.this);
			}
		});
	}

	/**
	 * Hides the Stickee that is currently showing.
	 */
	public void hideStickee() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MobileCore.hideStickee();
			}
		});
	}

	/**
	 * @return true indicates a stickee (or a promotion) is ready to be shown
	 */
	public boolean isStickeeReady;

	/**
	 * Same blocking pattern as isOfferwallReady; the public field of the same name carries the
	 * answer from the UI thread.
	 */
	public boolean isStickeeReady() {
		BlockingOnUIRunnable actionRunnable = new BlockingOnUIRunnable(MainActivity.this, new BlockingOnUIRunnableListener() {

			@Override
			public void onRunOnUIThread() {
				isStickeeReady = MobileCore.isStickeeReady();
			}

		});
		actionRunnable.startOnUiAndWait();
		return isStickeeReady;
	}

	/**
	 * @return true if a stickee (or any other button promotion) is currently
	 *         showing on screen
	 */
	public boolean isStickeeShowing;

	public boolean isStickeeShowing() {
		BlockingOnUIRunnable actionRunnable = new BlockingOnUIRunnable(MainActivity.this, new BlockingOnUIRunnableListener() {

			@Override
			public void onRunOnUIThread() {
				isStickeeShowing = MobileCore.isStickeeShowing();
			}

		});
		actionRunnable.startOnUiAndWait();
		return isStickeeShowing;

	}

	/**
	 * @return true if a stickee (or any other button promotion) is currently
	 *         showing on screen AND the Stickee is showing the backside
	 *         (offers)
	 */
	public boolean isStickeeShowingOffers;

	public boolean isStickeeShowingOffers() {
		BlockingOnUIRunnable actionRunnable = new BlockingOnUIRunnable(MainActivity.this, new BlockingOnUIRunnableListener() {

			@Override
			public void onRunOnUIThread() {
				isStickeeShowingOffers = MobileCore.isStickeeShowingOffers();
			}

		});
		actionRunnable.startOnUiAndWait();
		return isStickeeShowingOffers;
	}
	
	
	/**
	 * Interface method to show the MobileCore Direct To Market
	 */
	public void directToMarket() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DEBUG) {
					Log.d(LOG_TAG, "directToMarket()");
				}
				MobileCore.directToMarket(MainActivity.this);
			}
		});

	}
	

	/**
	 * Interface method to check if a Direct To Market is ready to be shown
	 */
	public boolean isDirectToMarketReady;

	/**
	 * Same blocking pattern; the result passes through the public field isDirectToMarketReady.
	 */
	public boolean isDirectToMarketReady() {
		BlockingOnUIRunnable actionRunnable = new BlockingOnUIRunnable(
				MainActivity.this, new BlockingOnUIRunnableListener() {

					@Override
					public void onRunOnUIThread() {
						isDirectToMarketReady = MobileCore.isDirectToMarketReady();
					}

				});
		actionRunnable.startOnUiAndWait();
		return isDirectToMarketReady;
	}
	
	/**
	 * Interface method to the MobileCore Direct To Market ready listener API
	 */
	public void setDirectToMarketReadyListener() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DEBUG) {
					Log.d(LOG_TAG, "setDirectToMarketReadyListener()");
				}
				MobileCore.setDirectToMarketReadyListener(MainActivity.this);
			}
		});
	}

	
	/**
	 * Receives slider widget click broadcasts and forwards the callbackId extra to Unity's
	 * OnWidgetClick.
	 */
	BroadcastReceiver mSliderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String callbackId = intent.getStringExtra("callbackId");
			if (DEBUG) {
				Log.d(LOG_TAG, "Slider onReceive, callbackId=" + callbackId);
			}
			// A missing or empty callbackId, or no callback GameObject, drops the event.
			if (!TextUtils.isEmpty(callbackId)) {
				if (mGameObjectName != null) {
					UnityPlayer.UnitySendMessage(mGameObjectName, "OnWidgetClick", callbackId);
				}
			}
		}
	};

	/**
	 * Copies the named asset to filesDir/<name> and then extracts it into a folder beside it; for
	 * "preloader.zip" the contents land in filesDir/preloader.
	 */
	private boolean loadAndStorePreloaderZip(String preloaderFileName) throws IOException {
		Log.d(LOG_TAG, "loadAndStorePreloaderZip | fileName=" + preloaderFileName);
		InputStream is = getAssets().open(preloaderFileName);

		File tempExtractedPreloaderFile = new File(getFilesDir().getPath() + "/", preloaderFileName);
		FileOutputStream fos = new FileOutputStream(tempExtractedPreloaderFile);

		byte[] buf = new byte[1024];
		int len;
		while ((len = is.read(buf)) != -1) {
			fos.write(buf, 0, len);
		}
		fos.flush();
		fos.close();
		is.close();

		// A failed extraction shows in this return value, which keeps the copy flag set.
		boolean zipToInternalMemorySuccess = zipFileToInternalMemory(getFilesDir().getPath() + "/", tempExtractedPreloaderFile);

		Log.d(LOG_TAG, "loadAndStorePreloaderZip | zipToInternalMemorySuccess=" + zipToInternalMemorySuccess);

		return zipToInternalMemorySuccess;
	}

	/**
	 * Extracts a zip file into internalDir/<name minus its last four characters>, so
	 * "preloader.zip" unpacks into "preloader". Returns false if any IOException occurs, true
	 * otherwise.
	 */
	public static boolean zipFileToInternalMemory(String internalDir, File originalPreloaderLocalZipFile) {
		try {
			InputStream is = new FileInputStream(originalPreloaderLocalZipFile);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;

			String dirName = originalPreloaderLocalZipFile.getName().substring(0, originalPreloaderLocalZipFile.getName().length() - 4);

			File filePath = new File(internalDir + "/" + dirName);
			if (!filePath.exists())
				filePath.mkdirs();

			// Unlike installZipFromAssets, entry paths are kept, so "css/a.css" becomes
			// <dir>/css/a.css with parent folders created; directory entries are skipped because
			// files create their own parents.
			while ((ze = zis.getNextEntry()) != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;
				if (!ze.isDirectory()) {
					File temp = new File(internalDir + "/" + dirName + "/" + ze.getName());
					if (!temp.getParentFile().exists())
						temp.getParentFile().mkdirs();
					String fileName = ze.getName();
					File currFile = new File(internalDir + "/" + dirName, fileName);
					currFile.getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(currFile);

					// reading and writing
					while ((count = zis.read(buffer)) != -1) {
						// Each chunk passes through the byte buffer stream, is written out and the
						// buffer reset, so memory holds at most one 1024-byte chunk.
						baos.write(buffer, 0, count);
						byte[] bytes = baos.toByteArray();
						fout.write(bytes);
						baos.reset();
					}

					fout.close();
					baos.close();
					zis.closeEntry();
				}
			}

			zis.close();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Callback that BlockingOnUIRunnable runs on the UI thread; implementations store their result
	 * in a field for the waiting caller to read.
	 */
	public interface BlockingOnUIRunnableListener {

		public void onRunOnUIThread();
	}

	/**
	 * Runs a listener on the UI thread and blocks the calling thread until it has finished, so a
	 * background caller can return a value computed on the UI thread.
	 */
	public class BlockingOnUIRunnable {

		private Runnable uiRunnable;
		private Activity activity;
		private BlockingOnUIRunnableListener listener;

		public BlockingOnUIRunnable(Activity activity, BlockingOnUIRunnableListener listener) {
			this.activity = activity;
			this.listener = listener;
			this.uiRunnable = new Runnable() {
				@Override
				public void run() {
					// The anonymous Runnable's this is uiRunnable itself, so the notify below
					// signals the same monitor startOnUiAndWait waits on.
					if (BlockingOnUIRunnable.this.listener != null) {
						BlockingOnUIRunnable.this.listener.onRunOnUIThread();
					}
					// Wake up the thread waiting in startOnUiAndWait()
					synchronized (this) {
						notify();
					}
				}
			};
		}

		public void startOnUiAndWait() {
			// The caller holds uiRunnable's monitor before posting, and the UI thread cannot enter
			// its synchronized block until wait() releases it, so the notify cannot happen before
			// the wait starts. If interrupted, the method returns early and the result field may
			// still hold its old value.
			synchronized (uiRunnable) {
				activity.runOnUiThread(uiRunnable);
				try {
					uiRunnable.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Required by SensorEventListener; accuracy changes are not used.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {		
	}
	
	/**
	 * Returns a new array {x, y, z} on each call, so callers cannot alter the stored values.
	 */
	public float[] getAcceleration(){
		return new float[] {acclX,acclY,acclZ};
	}
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		Sensor mySensor = sensorEvent.sensor;
		 // For the accelerometer, values[0..2] are the x, y and z accelerations in m/s², including
		 // gravity.
		 if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
		 acclX = sensorEvent.values[0];
		 acclY = sensorEvent.values[1];
		 acclZ = sensorEvent.values[2];
		 }
	}

}
