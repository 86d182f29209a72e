package com.zalbetra.unityads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Hands the game id and the ad callbacks to Unity Ads.
 */
public class UnityAdsHelper {

	private static String TAG = "UnityAdsHelper";

	public static void Init(Activity activity, String gameId) {
		Log.d(TAG, "Init : gameId = " + gameId);
		UnityAds.initialize(activity, gameId);
	}

	public static void SetCallbacks(IUnityAdsListener callbacks) {
		UnityAds.addListener(callbacks);
	}
}
