/*
 * Checks that AppsFlyerHelper events reach the AppsFlyer SDK started by the game activity. It does
 * this by searching the SDK's own debug log lines, which setDebugLog(true) turns on.
 */
package com.zalbetra.android.appsflyer;

import com.appsflyer.AppsFlyerLib;
import com.zalbetra.mb.ShadowGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGame.OfActivity.class})
public class AppsFlyerHelperTest {

    private static boolean sdkLogged(String text) {
        // The SDK sends events asynchronously, so this check is polled through ShadowGame.await
        // rather than made once.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.tag.startsWith("AppsFlyer_") && l.msg.contains(text));
    }

    @Test
    public void eventsReachTheSdkStartedByTheActivity() throws Exception {
        ShadowGame.start(null);
        AppsFlyerLib.getInstance().setDebugLog(true);

        AppsFlyerHelper.SendEvent("stage", "12");
        // The purchase is logged under the af_purchase event name, not under its product id.
        AppsFlyerHelper.SendIAPEvent("gem_100", "0.99");

        ShadowGame.await(() -> sdkLogged("sendTrackingWithEvent: stage") && sdkLogged("sendTrackingWithEvent: af_purchase"));
    }
}
