package com.zalbetra.android.system;

import android.os.Build;
import android.util.Log;

import com.zalbetra.android.Global;

/**
 * Device and app facts for the log and the game. GetVersionName needs Global.SetMainActivity first.
 */
public class SystemStatus {

	static String TAG = SystemStatus.class.getName();

	public static String GetDeviceModel() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * The app's versionName, or "" when the package can't be read.
	 */
	public static String GetVersionName() {
		try {
			String name = Global.GetMainActivity().getPackageManager()
					.getPackageInfo(Global.GetMainActivity().getPackageName(), 0).versionName;
			Log.d(TAG, "GetVersionName : " + name);
			return name;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return "";
		}
	}
}
