package com.zalbetra.mb;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends log lines to Crashlytics. They reach it only once Firebase has started; otherwise the line
 * stays in the device log.
 */
public class FabricHelper {

	public static final String TAG = "FabricHelper";

	public static void SendCrashlyticsLog(String msg) {
		try {
			FirebaseCrashlytics.getInstance().log(msg);
		} catch (Exception e) {
			Log.e(TAG, "SendCrashlyticsLog failed : " + e.toString() + ", msg : " + msg);
		}
	}
}
