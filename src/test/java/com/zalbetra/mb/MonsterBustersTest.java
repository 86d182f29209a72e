/*
 * Tests the game activity's startup, link handling and task queues under Robolectric, with the
 * game and Facebook shadows. ShadowGame.start launches MonsterBusters, optionally with a link URI.
 * Calls the activity hands to native code are recorded in ShadowGame.calls, with their threads in
 * ShadowGame.threads. ShadowGame.drainGlThread runs what was queued for the GL thread.
 */
package com.zalbetra.mb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalbetra.android.Global;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGame.OfActivity.class, ShadowGame.OfFacebook.class})
public class MonsterBustersTest {

    @Test
    public void launcherStartShowsFullScreenGlViewAndAsksForNotifications() throws Exception {
        MonsterBusters activity = ShadowGame.start(null).get();
        // Firebase starts a second after onCreate; the token fetch tries three times, two seconds apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        // Firebase started, so the token fetch reaches FirebaseMessaging, which fails without Play services.
        ShadowGame.await(() -> ShadowLog.getLogsForTag(MonsterBusters.TAG).stream()
                .anyMatch(l -> l.msg.equals("Fetching FCM registration token failed")));
        // No init failure may be logged. This tells a failed Firebase start apart from the
        // expected token failure awaited above.
        assertTrue(ShadowLog.getLogsForTag(MonsterBusters.TAG).stream().noneMatch(l -> l.msg.startsWith("firebase init failed")));
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The only content view is the shared Cocos2dxGLSurfaceView instance.
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content);
        // The flags must equal the combined value the activity sets for full screen. Changing
        // those flags means changing this number.
        assertEquals(5638, content.getSystemUiVisibility());
        // Startup registers the activity with Global, which GlobalTest and SystemStatus depend on.
        assertSame(activity, Global.GetMainActivity());
        assertFalse(activity.isFinishing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The notification permission is requested alone, with request code 1004.
        assertEquals(1004, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
    }

    @Test
    public void linkCodesReachTheGameOncePerCode() throws Exception {
        // The game's own scheme hands both codes, the event code before the deep link code. The
        // extra pause and resume must not hand them a second time.
        ActivityController<MonsterBusters> controller = ShadowGame.start("monsterbusters://open?eventcode=E1&deeplinkcode=D1");
        controller.pause().resume();

        assertEquals(Arrays.asList(Arrays.asList("SetEventCode", "E1"), Arrays.asList("SetDeepLinkCode", "D1")), ShadowGame.calls);
        // Two deferred app link fetches are logged across the start and the extra resume, each
        // with null data here.
        ShadowGame.await(() -> ShadowLog.getLogsForTag(MonsterBusters.TAG).stream()
                .filter(l -> l.msg.equals("fetchDeferredAppLinkData(), appLinkData : null")).count() == 2);
    }

    @Test
    public void linkOfAnotherSchemeHandsNothing() {
        // Only the game's own scheme is read, so an https link with the same parameters hands
        // nothing.
        ShadowGame.start("https://example.com/open?eventcode=E2&deeplinkcode=D2");

        assertEquals(Collections.emptyList(), ShadowGame.calls);
    }

    @Test
    public void uiQueueDrainsOnTheUiThreadAndGlQueueOnTheGlThread() throws Exception {
        MonsterBusters activity = ShadowGame.start(null).get();
        List<String> ran = new ArrayList<>();

        activity.QueueUITask(() -> ran.add("now"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("now"), ran);

        // A delayed task stays queued through a plain idle and runs only once the looper clock
        // passes 1000 ms.
        activity.QueueUITask(() -> ran.add("later"), 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ran.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("now", "later"), ran);

        // A task added while the queue drains runs within the same ExecuteUITasks call, so
        // draining continues until the queue is empty.
        activity.QueueUITask(() -> activity.QueueUITask(() -> ran.add("added while draining")));
        activity.ExecuteUITasks();
        assertEquals("added while draining", ran.get(2));

        // Queue runs its task on the GL thread, whose name starts with GLThread. onLowMemory
        // reaches the game as OnLowMemory, and the first recorded call's thread is that GL thread.
        activity.Queue(() -> ran.add(Thread.currentThread().getName()));
        activity.onLowMemory();
        ShadowGame.drainGlThread();
        assertTrue(ran.get(3).startsWith("GLThread"));
        assertEquals(Arrays.asList(Arrays.asList("OnLowMemory")), ShadowGame.calls);
        assertTrue(ShadowGame.threads.get(0).getName().startsWith("GLThread"));
    }
}
