// Stand-in for the Unity Ads SDK's listener type (not served); nothing here calls its events.
package com.unity3d.ads;

public interface IUnityAdsListener {
}
