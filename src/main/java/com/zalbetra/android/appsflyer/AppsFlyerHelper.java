/*
 * Wraps the AppsFlyer SDK. Init stores a context and starts the SDK, and both send methods build a
 * parameter map and log an event with that stored context, so Init has to run first. Any exception
 * while sending is caught and written to the debug log.
 */
package com.zalbetra.android.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper {

    private static String TAG = AppsFlyerHelper.class.getSimpleName();

    private static Context CONTEXT;
    private static String DEVKEY = "YOUR_APPSFLYER_DEV_KEY";


    public static void Init(Application app, Context context) {

        CONTEXT = context;

        // Passing null means no conversion-data listener is registered.
        AppsFlyerLib.getInstance().init(DEVKEY, null, app);
        AppsFlyerLib.getInstance().start(app);
    }

    public static void SendEvent(String eventname, String value) {

        Log.d(TAG, "SendEvent, eventname : " + eventname + ", value : " + value);

        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // The map holds one entry, keyed by the event name itself. For example,
            // SendEvent("level_up", "5") logs event "level_up" with parameters {"level_up": "5"}.
            eventValue.put(eventname, value);
            AppsFlyerLib.getInstance().logEvent(CONTEXT, eventname, eventValue);


        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }

    // af_purchase 이벤트
    // af_revenue 구매액(국가화폐)
    // af_content_type 제품명(모바일게임 - mb, 예시)
    // af_content_id 제품ID
    // af_currency 국가통화 (미국 - USD, 예시)

    public static void SendIAPEvent(String productName, String price_usd){
        Log.d(TAG, "SendIAPEvent, product_name : " + productName + ", price : " + price_usd);

        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Revenue is passed on as the caller's string. Currency is fixed to "USD", so callers
            // must give the price already in US dollars.
            eventValue.put(AFInAppEventParameterName.REVENUE, price_usd);
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "mb");
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, productName);
            eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");
            AppsFlyerLib.getInstance().logEvent(CONTEXT, AFInAppEventType.PURCHASE, eventValue);
        } catch (Exception e) {

            Log.d(TAG, e.toString());
        }
    }
}
