package com.zalbetra.mb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;

import com.zalbetra.android.Global;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MonsterBustersTest {

    @Test
    public void launcherStartShowsFullScreenGlViewAndAsksForNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MonsterBusters.class);

        MonsterBusters activity = Robolectric.buildActivity(MonsterBusters.class, launch).setup().get();

        // Firebase starts a second after onCreate; the token fetch tries three times, two seconds apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("MonsterBusters_ALL_2021"));
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content);
        assertEquals(5638, content.getSystemUiVisibility());
        assertSame(activity, Global.GetMainActivity());
        assertFalse(activity.isFinishing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1004, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
    }
}
