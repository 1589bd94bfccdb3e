/*
 * Application subclass that sets up analytics and crash reporting when the process starts and
 * publishes shared static state: the instance, the application context and the memory-class flags.
 * Other classes read appContext and the flags directly, so these values are valid only after
 * onCreate has run. attachBaseContext installs multidex first, before onCreate.
 */
package com.brinedor.starcamera.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import unnamed.DeviceUtils;
import unnamed.RuntimeUtils;

public class InstaCameraApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before then.
	 */
	private static InstaCameraApplication instance;

	public static Context appContext;

	/**
	 * Derived in onCreate from the heap memory class in megabytes. Both flags stay false if an
	 * earlier step throws before they are reached.
	 */
	public static boolean isLowMemoryDevice = false;
	public static boolean isHighMemoryDevice = false;

	public static boolean isReservedFlagD = false;
	public static boolean isReservedFlagE = false;

	public static int memoryClass=0;

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("onlowMemory");
	}

	private Tracker tracker;

	/**
	 * Created lazily on the first call and reused afterwards. It is synchronized so that
	 * concurrent first calls build only one tracker.
	 */
	public synchronized Tracker getTracker(){
		if(tracker==null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			tracker = analytics.newTracker("UA-XXXXXXXX-X");
		}
		return tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The outer catch logs failures to Crashlytics so that an error here does not stop the
		// application from starting. Steps after the failing one are skipped, which leaves the
		// statics at their defaults.
		try {

			// init flurry
			try {
				FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
				Log.v("DEVLOG", "Flurry initialized");
				// set session timeout
				FlurryAgent.setContinueSessionMillis(90000L);
				// disable get location
				FlurryAgent.setReportLocation(false);
			}catch (Throwable e) { e.printStackTrace(); }


			Fabric.with(this , new Crashlytics());
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

			instance = this;
			appContext = getApplicationContext();

			ActivityManager manager = (ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			memoryClass=manager.getMemoryClass();
			// memory class of 32M or less counts as a low memory device
			isLowMemoryDevice = manager.getMemoryClass() <= 32;
			// A memory class of 64 or more counts as high. For example, 48 is neither low nor
			// high.
			isHighMemoryDevice = (manager.getMemoryClass() >= 64);

			DeviceUtils.setDebugMode(false);

			try {
				DeviceUtils.initialize(getApplicationContext());
			} catch (Throwable e) {
				Crashlytics.logException(e);
			}


			if (RuntimeUtils.isArtInUse()) {
				Log.e("InstaCameraApplication", "Art in use");
			}

		} catch (Exception e) {
			Crashlytics.logException(e);
		}


		// Repeated outside the outer try so that the property is still set if an earlier step
		// threw.
		try {
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}


		DeviceUtils.setDebugMode(false);
	}

	/**
	 * 添加multi dex support
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here, before onCreate, so that classes from secondary dex files can load
		// during startup.
		MultiDex.install(this);
	}

	public static InstaCameraApplication getInstance() {
		return instance;
	}

	public Context getAppContext() {
		return appContext;
	}

	public static boolean isSmallScreen() {
		Context appCon = InstaCameraApplication.appContext;
		Configuration config = appCon.getResources().getConfiguration();

		// Masks out the size bits of screenLayout and returns true only for the small size class.
		// It needs appContext, so calling it before onCreate throws a NullPointerException.
		return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
