/*
 * Robolectric tests for Global's helpers that act through the game activity. Each test starts the
 * activity with ShadowGame.start, which also makes it what Global.GetMainActivity returns. Each
 * then calls a Global method and idles the main looper so the shared UI queue drains. Only after
 * that does it check what the activity started or showed.
 */
package com.zalbetra.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.zalbetra.mb.MonsterBusters;
import com.zalbetra.mb.ShadowGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGame.OfActivity.class})
public class GlobalTest {

    @Test
    public void openWebBrowerStartsActionViewWhenTheUiQueueDrains() {
        MonsterBusters activity = ShadowGame.start(null).get();

        Global.OpenWebBrower("http://example.com/event");
        // Without this idle, the queued task has not run and no started activity would be found.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://example.com/event"), started.getData());
    }

    @Test
    public void openWebBrowerShowsTheUrlWhenNothingOpensIt() {
        ShadowGame.start(null);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent. Global
        // then falls back to a dialog that names the URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Global.OpenWebBrower("http://example.com/event");
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlertDialog dialog = shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Please go to http://example.com/event", dialog.getMessage().toString());
    }

    @Test
    public void videoTipOpensThePageInItsWebView() {
        MonsterBusters activity = ShadowGame.start(null).get();

        Global.ShowModalVideoTip("https://example.com/tip.html", "ko");
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTipWebView.class.getName(), started.getComponent().getClassName());
        // The started intent is run through a real VideoTipWebView to confirm its extras reach the
        // WebView's load call.
        VideoTipWebView tip = Robolectric.buildActivity(VideoTipWebView.class, started).setup().get();
        // The WebView is the content frame's first child because the activity sets it as its whole
        // content view.
        WebView web = (WebView) ((android.view.ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/tip.html", shadowOf(web).getLastLoadedUrl());
        // The lang argument travels to the page as the Accept-Language header.
        assertEquals("ko", shadowOf(web).getLastAdditionalHttpHeaders().get("Accept-Language"));
    }

    @Test
    public void setOrientationOnUIThreadSetsTheRequestedOrientation() {
        MonsterBusters activity = ShadowGame.start(null).get();

        Global.setOrientationOnUIThread(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
