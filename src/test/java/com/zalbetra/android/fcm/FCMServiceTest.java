/*
 * Tests FCMService's handling of incoming messages and new tokens under Robolectric. setUp clears
 * the static channel flag, creates the channel and builds the service, so each test starts from
 * the same state. receive turns alternating key and value strings into a RemoteMessage, delivers
 * it, and returns the newest posted notification.
 */
package com.zalbetra.android.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zalbetra.mb.MonsterBusters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    private final NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    private FCMService service;

    @Before
    public void setUp() {
        // The flag is static and outlives a test, while each test gets a fresh environment.
        // Without this reset, createChannel would skip creation and later tests would have no
        // channel.
        FCMService.isChannelCreated = false;
        FCMService.createChannel(RuntimeEnvironment.getApplication());
        service = Robolectric.buildService(FCMService.class).create().get();
    }

    private Notification receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // keysAndValues must have even length. An odd count throws ArrayIndexOutOfBoundsException
        // at the unpaired last key.
        for (int i = 0; i < keysAndValues.length; i += 2)
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(bundle));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // The newest notification is taken because earlier receives in the same test stay posted.
        return posted.get(posted.size() - 1);
    }

    @Test
    public void messagePostsNotificationThatOpensTheGame() {
        Notification n = receive("title", "Event", "message", "Come back");

        // The notification goes to the channel created in setUp, and its content intent opens
        // MonsterBusters.
        assertEquals("MonsterBusters_ALL_2021", n.getChannelId());
        assertEquals("Event", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MonsterBusters.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void titleAndBodyFallBackToTheNotificationPartThenTheDefaults() {
        // An empty data title falls through to the notification part. With gcm.n.e present,
        // RemoteMessage exposes gcm.n.title and gcm.n.body as that part, and both are used.
        Notification fromNotification = receive("title", "", "gcm.n.e", "1", "gcm.n.title", "Part title", "gcm.n.body", "Part body");
        assertEquals("Part title", fromNotification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Part body", fromNotification.extras.getString(Notification.EXTRA_TEXT));

        // With neither a data title nor a notification part, fixed defaults fill both title and
        // body.
        Notification defaults = receive("title", "");
        assertEquals("Monster Busters", defaults.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Play Monster Busters", defaults.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void channelIsCreatedOnce() {
        assertNotNull(notifications.getNotificationChannel("MonsterBusters_ALL_2021"));
        // Once the flag is set, a second createChannel does nothing, so a deleted channel stays
        // deleted.
        notifications.deleteNotificationChannel("MonsterBusters_ALL_2021");

        FCMService.createChannel(RuntimeEnvironment.getApplication());

        assertNull(notifications.getNotificationChannel("MonsterBusters_ALL_2021"));
    }

    @Test
    public void newTokenIsThePushDeviceToken() {
        // The new token is stored where MonsterBusters.GetPushDeviceToken reads it.
        service.onNewToken("token-1");

        assertEquals("token-1", MonsterBusters.GetPushDeviceToken());
    }
}
