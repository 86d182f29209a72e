/*
 * Robolectric test support that swaps the native methods of MonsterBusters and FBNativeInvoker for
 * shadows, so each native call appends its name and arguments to calls and the calling thread to
 * threads. start() clears both lists and launches the activity. await() pumps the main looper
 * until a condition holds, and drainGlThread() blocks until the GL thread catches up. Together
 * they let a test check which calls were made after work on either thread.
 */
package com.zalbetra.mb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.zalbetra.android.fb.FBNativeInvoker;
import com.zalbetra.android.fb.ResponseData;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Stands in for the game's native side: records each call that reaches a native method of
 * MonsterBusters or FBNativeInvoker, with its arguments, and the thread it came on.
 */
@DoNotInstrument
public class ShadowGame {

    /**
     * Each entry is a list holding the method name first, then its arguments in order, with byte
     * and int values boxed; the list is synchronized because record runs on whichever thread
     * invoked the native method.
     */
    public static final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<List<Object>>());
    public static final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());

    /**
     * Arrays.asList wraps the varargs array itself, so array arguments such as the friend lists
     * are kept by reference, not copied.
     */
    static void record(Object... call) {
        calls.add(Arrays.asList(call));
        threads.add(Thread.currentThread());
    }

    /**
     * Starts MonsterBusters from the launcher, or from the link uri when it is given, with the
     * record of calls cleared.
     */
    public static ActivityController<MonsterBusters> start(String uri) {
        // Android logs an uncaught exception of a background thread; with no default handler
        // Crashlytics exits the JVM instead, and AppsFlyer's own class loading throws one here.
        if (Thread.getDefaultUncaughtExceptionHandler() == null)
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> Log.e("AndroidRuntime", "FATAL EXCEPTION: " + t.getName(), e));
        // Both lists are static and outlive a test, so clearing here limits them to calls from
        // this launch.
        calls.clear();
        threads.clear();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric then fails any bindService for this action instead of binding it.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        // A null uri gives a plain launcher start; otherwise the activity receives an ACTION_VIEW
        // intent whose data is the parsed link.
        Intent intent = uri == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setup() runs the activity through create, start, postCreate, resume and visible before
        // returning.
        return Robolectric.buildActivity(MonsterBusters.class, intent.setClass(app, MonsterBusters.class)).setup();
    }

    /** Runs the main looper until condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of idle plus a 10 ms sleep, about ten seconds; a condition already
        // true returns without idling, and the sleep gives background threads time to post work.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met during the last round still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Waits until everything queued on the GL thread so far has run. */
    public static void drainGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // GLSurfaceView runs queued events in order on its GL thread, so the latch opening means
        // every earlier event has run; the view must already exist, which start() ensures.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("GL thread did not run");
    }

    @Implements(value = MonsterBusters.class, isInAndroidSdk = false)
    public static class OfActivity extends ShadowActivity {
        @Implementation
        protected static void SetEventCode(String eventcode) { record("SetEventCode", eventcode); }

        @Implementation
        protected static void SetDeepLinkCode(String deeplinkcode) { record("SetDeepLinkCode", deeplinkcode); }

        @Implementation
        protected static void OnLowMemory() { record("OnLowMemory"); }
    }

    /**
     * A plain shadow is enough here, since only these static native callbacks are replaced.
     */
    @Implements(value = FBNativeInvoker.class, isInAndroidSdk = false)
    public static class OfFacebook {
        @Implementation
        protected static void OnRespondedLogin(int result, String msg, String userid, String token) {
            record("OnRespondedLogin", result, msg, userid, token);
        }

        @Implementation
        protected static void OnRespondedLogout() { record("OnRespondedLogout"); }

        @Implementation
        protected static void OnRespondedGetMyInfo(byte state, String userid, String msg) {
            record("OnRespondedGetMyInfo", state, userid, msg);
        }

        @Implementation
        protected static void OnRespondedSendRequest(byte result, String requestid, String to, int userdata) {
            record("OnRespondedSendRequest", result, requestid, to, userdata);
        }

        @Implementation
        protected static void OnRespondedClosedDialog() { record("OnRespondedClosedDialog"); }

        @Implementation
        protected static void OnRespondedGetAppRequest(byte state, ResponseData.AppRequest[] reqs) {
            record("OnRespondedGetAppRequest", state, reqs);
        }

        @Implementation
        protected static void OnRespondedMyFriends(byte state, ResponseData.MyFriend[] friends) {
            record("OnRespondedMyFriends", state, friends);
        }

        @Implementation
        protected static void OnRespondedGetInvitableList(byte state, ResponseData.InvitableFriend[] friends) {
            record("OnRespondedGetInvitableList", state, friends);
        }
    }
}
