// Stand-in for the Nanigans ad-tracking SDK (not served): keeps what it is given and logs the
// launch; it sends nothing.
package com.nanigans.android.sdk;

import android.content.Context;
import android.util.Log;

public class NanigansEventManager {

    private static final String TAG = "NanigansEventManager";
    private static final NanigansEventManager INSTANCE = new NanigansEventManager();

    private boolean debug;
    private String fbAppId;

    public static NanigansEventManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void onActivityCreate(Context context, String fbAppId, int nanigansAppId) {
        this.fbAppId = fbAppId;
    }

    public void trackAppLaunch(String userId) {
        Log.d(TAG, "trackAppLaunch : fbAppId = " + fbAppId + ", debug = " + debug);
    }

    public void onDestroy() {
        fbAppId = null;
    }
}
