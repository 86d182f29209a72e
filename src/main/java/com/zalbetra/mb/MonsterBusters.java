/*
 * Hosts the game's native engine inside a Cocos2d-x GL view and connects it to the platform and
 * the tracking, billing, ads and push SDKs. A static initializer tries to load the native library,
 * and onCreate tries a chain of fallback paths if that failed, before anything calls the native
 * methods. onCreate stores the launching URI's scheme and codes in static fields, and onResume
 * passes them to native code once per distinct value, along with any deferred app link codes. Work
 * reaches other threads two ways: Queue runs a Runnable on the GL render thread, and QueueUITask
 * puts it in a static queue that a Handler drains. The push token is fetched with up to three
 * delayed attempts and exposed through GetPushDeviceToken.
 */
package com.zalbetra.mb;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nanigans.android.sdk.NanigansEventManager;
import com.zalbetra.ads.AdsHandler;
import com.zalbetra.android.Global;
import com.zalbetra.android.IQueueableActivity;
import com.zalbetra.android.appsflyer.AppsFlyerHelper;
import com.zalbetra.android.billing.BillingHelper;
import com.zalbetra.android.fb.FacebookHelper;
import com.zalbetra.android.fcm.FCMService;
import com.zalbetra.android.system.SystemStatus;
import com.zalbetra.unityads.UnityAdsHelper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MonsterBusters extends Cocos2dxActivity implements IQueueableActivity {

	public static final String TAG = "MonsterBusters";
    /**
     * Set to the most recently created instance in onCreate.
     */
    private static MonsterBusters mActivity;
    private Cocos2dxGLSurfaceView mCocosGlView = null;
    /**
     * Static, so one successful load holds for the whole process; onCreate skips its fallback
     * chain when the static initializer already set this.
     */
    private static boolean IsLoadedLibrary = false;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String LIB_NAME = "com_zalbetra_mb";
    /**
     * Last event code sent to native code from onResume; for example, resuming twice with "abc"
     * calls SetEventCode once. These are instance fields, so a new activity instance sends the
     * values again.
     */
    private String prev_eventcode = null;
    private String prev_deeplinkcode = null;
    /**
     * Scheme and codes of the link that launched the activity, set in onCreate and read in onResume.
     */
    private static String mIntentDataScheme = null;
    /**
     * Null when there is no URI, the URI is opaque or the parameter is absent; each onCreate
     * overwrites them.
     */
    private static String mIntentDataEventCode = null;
    private static String mIntentDataDeepLinkCode = null;

    /**
     * Native entry points resolved from the loaded library; calling any of them before a
     * successful load throws UnsatisfiedLinkError.
     */
    private static native void OnLowMemory();

    private static native boolean IsDebug();

    private static native void OnLikeButtonPressed();

    public static void ShowLikeButton(String likeButtonImgPath) {
    }

    public static void HideLikeButton() {
    }

    private static native void SetEventCode(String eventcode);

    private static native void SetDeepLinkCode(String deeplinkcode);

    private static native String GetEventCode();

    private static native String GetDeepLinkCode();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        // If any step throws, the catch below skips the remaining steps, so the resume itself
        // still completes.
        super.onResume();
        try {
            setSystemUiVisibility();

            AppEventsLogger.activateApp(this.getApplication());

            String scheme = MonsterBusters.mIntentDataScheme;

            Log.i(TAG, "scheme : " + scheme);

            // Only links with the "monsterbusters" scheme forward codes here; an https link, for
            // example, leaves native state unchanged.
            if (scheme != null && scheme.equals("monsterbusters")) {

                String eventcode = MonsterBusters.mIntentDataEventCode;

                Log.i(TAG, "eventcode = " + eventcode + ", prev_eventcode = " + prev_eventcode);

                // A null code is never sent, and a code equal to the last one sent is skipped, so
                // returning to the activity does not resend a code it already delivered.
                if (eventcode != null && !eventcode.equals(prev_eventcode)) {

                    SetEventCode(eventcode);

                    prev_eventcode = eventcode;
                }

                String deeplinkcode = MonsterBusters.mIntentDataDeepLinkCode;

                Log.i(TAG, "deeplinkcode = " + deeplinkcode + ", prev_deeplinkcode = " + prev_deeplinkcode);

                if (deeplinkcode != null && !deeplinkcode.equals(prev_deeplinkcode)) {

                    SetDeepLinkCode(deeplinkcode);

                    prev_deeplinkcode = deeplinkcode;
                }

            }

            // Runs on every resume, and unlike the block above it has no previous-value check, so
            // native code can receive the same deferred codes many times.
            AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                    if (appLinkData != null) {

                        Uri uri = appLinkData.getTargetUri();

                        if (uri != null) {

                            String eventcode = uri.getQueryParameter("eventcode");

                            Log.i(TAG, "fetchDeferredAppLinkData(), eventcode = " + eventcode);

                            if (eventcode != null) {

                                SetEventCode(eventcode);
                            }

                            String deeplinkcode = uri.getQueryParameter("deeplinkcode");

                            Log.i(TAG, "fetchDeferredAppLinkData(), deeplinkcode = " + deeplinkcode);

                            if (deeplinkcode != null) {

                                SetDeepLinkCode(deeplinkcode);
                            }
                        } else {

                            Log.i(TAG, "fetchDeferredAppLinkData(), appLinkData.getTargetUri() : null");
                        }
                    } else {

                        Log.i(TAG, "fetchDeferredAppLinkData(), appLinkData : null");
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Empty until a token fetch succeeds; later successes overwrite it.
     */
    public static String PushRegId = "";
    /**
     * Bound to the Looper of the thread that constructs the activity. Any message drains the whole
     * queue, so its what value is irrelevant, and later messages may find the queue already empty.
     */
    Handler _queue_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ExecuteUITasks();
        }
    };
    /**
     * Static and thread-safe, so any thread can enqueue and every instance shares one queue.
     */
    private static Queue<Runnable> _queued_tasks = new LinkedBlockingQueue<Runnable>();

    /**
     * Last fallback: loads "<nativeLibraryDir>/libcom_zalbetra_mb.so" by absolute path and returns
     * false instead of throwing on any failure.
     */
    public boolean LoadNativeLib(Context context) {
        try {
            System.load(context.getApplicationInfo().nativeLibraryDir + "/lib" + LIB_NAME + ".so");

            return true;
        } catch (UnsatisfiedLinkError ex) {

            Log.e("com.zalbetra.mb.LoadNativeLib", ex.toString());

        } catch (Error e) {

            Log.e("com.zalbetra.mb.LoadNativeLib", e.toString());

        } catch (Exception e) {

            Log.e("com.zalbetra.mb.LoadNativeLib", e.toString());

        }

        return false;
    }

    /**
     * Builds "<dataDir>/lib/armeabi/lib<LIB_NAME>.so", adding the slash only when needed. For
     * example, "/data/data/pkg" becomes "/data/data/pkg/lib/armeabi/libcom_zalbetra_mb.so". An
     * empty dataDir throws StringIndexOutOfBoundsException, which the Exception catch turns into
     * false.
     */
    private boolean LoadLib() {
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

            String BasePackePath = info.applicationInfo.dataDir;

            if (BasePackePath.charAt(BasePackePath.length() - 1) != '/' && BasePackePath.charAt(BasePackePath.length() - 1) != '\\')
                BasePackePath += "/";

            System.load(BasePackePath + "lib/armeabi/lib" + LIB_NAME + ".so");

            return true;
        } catch (UnsatisfiedLinkError ex) {

            Log.e("com.zalbetra.mb.LoadLib", ex.toString());

        } catch (Error e) {

            Log.e("com.zalbetra.mb.LoadLib", e.toString());

        } catch (Exception e) {

            Log.e("com.zalbetra.mb.LoadLib", e.toString());

        }

        return false;
    }


    /**
     * Second fallback; same path building as LoadLib but in the armeabi-v7a folder, for example
     * "/data/data/pkg/lib/armeabi-v7a/libcom_zalbetra_mb.so".
     */
    private boolean LoadLibV7a() {
        try {

            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

            String BasePackePath = info.applicationInfo.dataDir;

            if (BasePackePath.charAt(BasePackePath.length() - 1) != '/' && BasePackePath.charAt(BasePackePath.length() - 1) != '\\')
                BasePackePath += "/";

            System.load(BasePackePath + "lib/armeabi-v7a/lib" + LIB_NAME + ".so");

            return true;
        } catch (UnsatisfiedLinkError ex) {

            Log.e("com.zalbetra.mb.LoadLibV7a", ex.toString());

        } catch (Error e) {

            Log.e("com.zalbetra.mb.LoadLibV7a", e.toString());

        } catch (Exception e) {

            Log.e("com.zalbetra.mb.LoadLibV7a", e.toString());

        }

        return false;
    }


    /**
     * Third fallback, with no ABI folder: "<dataDir>/lib/libcom_zalbetra_mb.so".
     */
    private boolean LoadLibWithOutPlatform() {
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

            String BasePackePath = info.applicationInfo.dataDir;

            if (BasePackePath.charAt(BasePackePath.length() - 1) != '/' && BasePackePath.charAt(BasePackePath.length() - 1) != '\\')
                BasePackePath += "/";

            System.load(BasePackePath + "lib/lib" + LIB_NAME + ".so");

            return true;
        } catch (UnsatisfiedLinkError ex) {

            Log.e("com.zalbetra.mb.LoadLibWithOutPlatform", ex.toString());

        } catch (Error e) {

            Log.e("com.zalbetra.mb.LoadLibWithOutPlatform", e.toString());

        } catch (Exception e) {

            Log.e("com.zalbetra.mb.LoadLibWithOutPlatform", e.toString());

        }

        return false;
    }

    /**
     * The native handler runs on the GL thread through Queue; if no GL view exists yet, the
     * notification is dropped.
     */
    @Override
    public void onLowMemory() {
        this.Queue(new Runnable() {
            @Override
            public void run() {
                OnLowMemory();
            }
        });
    }

    static {
        // Runs once, when the class is initialized and before any onCreate; a failure is only
        // logged, leaving onCreate to retry.
        Log.d("TAG", "Load static library");
        try {
            System.loadLibrary(LIB_NAME);
            IsLoadedLibrary = true;
        } catch (Error e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order of attempts: system loader, then dataDir armeabi, armeabi-v7a, no ABI folder, and
        // finally nativeLibraryDir, stopping at the first success. Both catch branches run the
        // same chain; if every attempt fails, the flag stays false and onCreate continues.
        if (!IsLoadedLibrary) {

            try {
                Log.e("Monster Busters", "System.loadLibrary");

                System.loadLibrary(LIB_NAME);

                IsLoadedLibrary = true;
            } catch (Error e) {

                Log.e("Monster Busters", "LoadLib()");

                if (LoadLib()) {

                    IsLoadedLibrary = true;
                }

                if (!IsLoadedLibrary) {

                    Log.e("Monster Busters", "LoadLibV7a()");

                    if (LoadLibV7a()) {

                        IsLoadedLibrary = true;
                    }
                }

                if (!IsLoadedLibrary) {

                    Log.e("Monster Busters", "LoadLibWithOutPlatform()");

                    if (LoadLibWithOutPlatform()) {

                        IsLoadedLibrary = true;
                    }
                }

                if (!IsLoadedLibrary) {

                    Log.e("Monster Busters", "LoadNativeLib()");

                    if (LoadNativeLib(getApplicationContext())) {

                        IsLoadedLibrary = true;
                    }
                }
            }
            catch(Exception e) {
                Log.e("Monster Busters", "LoadLib()");

                if (LoadLib()) {

                    IsLoadedLibrary = true;
                }

                if (!IsLoadedLibrary) {

                    Log.e("Monster Busters", "LoadLibV7a()");

                    if (LoadLibV7a()) {

                        IsLoadedLibrary = true;
                    }
                }

                if (!IsLoadedLibrary) {

                    Log.e("Monster Busters", "LoadLibWithOutPlatform()");

                    if (LoadLibWithOutPlatform()) {

                        IsLoadedLibrary = true;
                    }
                }

                if (!IsLoadedLibrary) {

                    Log.e("Monster Busters", "LoadNativeLib()");

                    if (LoadNativeLib(getApplicationContext())) {

                        IsLoadedLibrary = true;
                    }
                }
            }

        }

        super.onCreate(savedInstanceState);

        // Query parameters are read only from hierarchical URIs; an opaque one would throw.
        Uri data = getIntent().getData();
        boolean hasQuery = data != null && data.isHierarchical();
        // The scheme is read even from opaque URIs; for example, "mailto:x" gives the scheme
        // "mailto" and null codes.
        mIntentDataScheme = data != null ? data.getScheme() : null;
        mIntentDataEventCode = hasQuery ? data.getQueryParameter("eventcode") : null;
        mIntentDataDeepLinkCode = hasQuery ? data.getQueryParameter("deeplinkcode") : null;

        FacebookSdk.sdkInitialize(getApplicationContext());

        mActivity = this;

        try {

            // Device Info
            Log.d("Monster Busters", SystemStatus.GetDeviceModel());
			
			// Init
			Global.SetMainActivity(this);
			// Global is given this activity before the helpers start, and the delayed Firebase
			// task below reads it back a second later.
			Global.SavedInstanceState = savedInstanceState;
            AppsFlyerHelper.Init(this.getApplication(), this);

            // In-App Billing
            BillingHelper.StartUp(this, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnclIoHLD44tici7ja7ua2S2BquCJyIyNGypya63toCWT3IBAUKMWR4krJFMbFhz0MWH3TfnxE3x+F43XzStBhyVaW+ud/yoIDhM/UoxmidUukHuzQxDKyKB1Tvh76yc7SkSN5jgp8nYIAiJWh7hkelTQEFQ8hGnKz4f/nz+ZA/UFGFB0RVrJ5RC1atwTvP3W53QSje2t0YPeY6QI4BJoBtu19XA3vs8YAjfpxCZJzPeVKsCdayhn+OO2ETTj6EjYkcbb/zWb1CrBcYKeAuUobCcvZHgGmRHFUUOe7J8IMUkUkJByu8lUPIcSHvM0bskjk0w3XwIfHbmYLLYC2p/WrwIDAQAB");

            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // Delays Firebase setup and notification channel creation by 1000 ms on the main
            // thread; a failure there is reported and logged, not rethrown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        FirebaseApp.initializeApp(Global.GetMainActivity());

                        FCMService.createChannel(Global.GetMainActivity());

                    } catch (Exception e) {

                        FabricHelper.SendCrashlyticsLog("firebase init failed : " + e.toString());

                        Log.i(TAG, "firebase init failed : " + e.toString());
                    }

                }
            }, 1000);

            // Only schedules the first attempt; the token request itself runs 2 s later.
            setFcmToken();

            SystemStatus.GetVersionName();

            // configure Unity Ads
            UnityAdsHelper.Init(this, "YOUR_UNITY_GAME_ID");
            UnityAdsHelper.SetCallbacks(AdsHandler.UnityAdsCallbacks);

            // The native debug flag chooses which app id the event manager starts with; debug
            // builds also enable its debug mode.
            if(IsDebug()){
                NanigansEventManager.getInstance().setDebug(true);
                NanigansEventManager.getInstance().onActivityCreate(this.getApplicationContext(), "YOUR_DEBUG_FB_APP_ID", 0);
                NanigansEventManager.getInstance().trackAppLaunch(null);
            } else {
                NanigansEventManager.getInstance().onActivityCreate(this.getApplicationContext(), "YOUR_FB_APP_ID", 0);
                NanigansEventManager.getInstance().trackAppLaunch(null);
            }

        } catch (Exception e) {
            
            // Any setup failure closes the activity, but the permission check below still runs.
            e.printStackTrace();
            finish();
        }

        checkNotificationPermission();
    }

    protected void checkNotificationPermission() {

        // On Android 13 and later, asks for the notification permission while it is not granted.
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only ask when no explanation needs to be shown
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.POST_NOTIFICATIONS)) {
                // Asks only when rationale is not expected, which includes the very first launch,
                // when the permission has never been requested.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        SINGLE_PERMISSIONS);
            }
        }

    }

    private final static int SINGLE_PERMISSIONS = 1004;

    /**
     * Counts attempts for this instance. With post-increment, calls one to three see 0, 1 and 2
     * and schedule a fetch; a fourth sees 3 and does nothing. A success does not reset the count.
     */
    private int fcmTokenTrialCount = 0;
    protected void setFcmToken() {
        if(fcmTokenTrialCount++ < 3) {
            // Each attempt waits 2000 ms, and a failed task or a thrown exception triggers the
            // next attempt.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Get new FCM registration token
                        FirebaseMessaging.getInstance().getToken()
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(Task<String> task) {
                                        if (!task.isSuccessful()) {
                                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                            setFcmToken();
                                            return;
                                        }

                                        String token = task.getResult();

                                        Log.i(TAG, "fcm token : " + token);

                                        PushRegId = token;

                                    }

                                });
                    } catch (Exception e) {

                        Log.w(TAG, "Fetching FCM registration token failed ", e);
                        setFcmToken();
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NanigansEventManager.getInstance().onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Hides the bars again only when focus returns, for example after a dialog closes.
        if (hasFocus) {
            Log.d(TAG, "onWindowFocusChanged");
            setSystemUiVisibility();
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {

        // Keeps the screen on while the game view is attached.
        mCocosGlView = new Cocos2dxGLSurfaceView(this);
        mCocosGlView.setKeepScreenOn(true);

        // Red 5, green 6, blue 5, alpha 0, depth 16 and stencil 8 bits.
        mCocosGlView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        // Reapplies the flags whenever the system changes them, for example after a swipe brings
        // the bars back.
        mCocosGlView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {

                        setSystemUiVisibility();
                    }
                });
        // mCocosGlView must be set before this call, since setSystemUiVisibility dereferences it
        // without a null check.
        setSystemUiVisibility();
        return mCocosGlView;
    }

    /**
     * Full screen with the navigation bar hidden, laid out behind both bars; the bars come back
     * only for a moment on a swipe.
     */
    private static final int IMMERSIVE_UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Does nothing on devices with a permanent menu key. Otherwise it writes the flags to both the
     * GL view and the decor view, but only when the view's current value differs, so a single
     * extra bit also triggers a rewrite.
     */
    protected void setSystemUiVisibility() {

        int uiVisible = mCocosGlView.getSystemUiVisibility();

        if (!ViewConfiguration.get(mCocosGlView.getContext()).hasPermanentMenuKey()) {

            if (uiVisible != IMMERSIVE_UI_FLAGS ) {
                mCocosGlView.setSystemUiVisibility(IMMERSIVE_UI_FLAGS);
                this.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_UI_FLAGS);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result to the Facebook helper after the base class has handled it.
        FacebookHelper.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installs the secondary dex files at the earliest hook, before onCreate touches the many
        // library classes it uses.
        MultiDex.install(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Lets the Facebook helper add its state before the base class writes the bundle.
        FacebookHelper.OnSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    public void QueueUITask(Runnable r) {
        QueueUITask(r, 0);
    }

    public void QueueUITask(Runnable r, long delaymilliseconds) {
        // The task is added before the message is sent, so the drain it triggers always finds it.
        // The delay applies only to this message: a drain started earlier by another message also
        // runs this task. For example, queueing A with 5000 ms and then B with 0 runs both at
        // once.
        _queued_tasks.add(r);

        _queue_handler.sendEmptyMessageDelayed(0, delaymilliseconds);
    }

    /**
     * Loops until poll returns null, so tasks added during the drain run in the same pass. A task
     * that throws ends the loop, and the rest wait for the next message.
     */
    public void ExecuteUITasks() {

        while (true) {

            Runnable r = _queued_tasks.poll();
            if (r == null)
                return;

            r.run();
        }
    }

    public void Queue(Runnable r) {

        // With no GL view instance the task is silently dropped; otherwise queueEvent runs it on
        // the GL render thread.
        if (Cocos2dxGLSurfaceView.getInstance() == null)
            return;

        Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
    }

    /**
     * Returns an empty string until setFcmToken succeeds.
     */
    public static String GetPushDeviceToken() {
        return PushRegId;
	}
}
