package com.zalbetra.ads;

import com.unity3d.ads.IUnityAdsListener;

/**
 * The callbacks that UnityAdsHelper.SetCallbacks registers with Unity Ads.
 */
public class AdsHandler {

	public static final IUnityAdsListener UnityAdsCallbacks = new IUnityAdsListener() {
	};
}
