/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open the main
 * activity when tapped. It also stores each refreshed registration token in a static field of that
 * activity class. On Android 8 and later a notification only shows if its channel exists, so
 * createChannel must run before messages arrive. The isChannelCreated flag turns repeat calls into
 * no-ops.
 */
package com.zalbetra.android.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalbetra.mb.MonsterBusters;
import com.zalbetra.mb.R;

public class FCMService extends FirebaseMessagingService{

	private static final String TAG = "FirebaseMsgService";
	
	static String CHANNEL_ID = "MonsterBusters_ALL_2021";
	static String CHANNEL_NAME = "ALL";
	static boolean isChannelCreated = false;
	
	
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

		Intent intent = new Intent(this, MonsterBusters.class);
        
        PendingIntent pendingIntent;
        
        // FLAG_IMMUTABLE is only added from API 23 on. With request code 0 and
        // FLAG_UPDATE_CURRENT, every notification shares one PendingIntent, which is updated each
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	
        	pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );
        }
        else
        	pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT );
        
        // The title comes from the first non-empty source in this order: the data key "title",
        // then the notification payload's title, then a fixed default. For example, a data payload
        // with no title plus a notification title of "Hi" gives "Hi".
        String title = remoteMessage.getData().get("title");
        if ((title == null || title.length() == 0) && remoteMessage.getNotification() != null) {
        	title = remoteMessage.getNotification().getTitle();
        }
        if (title == null || title.length() == 0) {
        	title = "Monster Busters";
        }
        
        // Uses the same fallback order as the title, but with the data key "message" and the
        // notification body.
        String body = remoteMessage.getData().get("message");
        if ((body == null || body.length() == 0) && remoteMessage.getNotification() != null) {
        	body = remoteMessage.getNotification().getBody();
        }
        if (body == null || body.length() == 0) {
        	body = "Play Monster Busters";
        }

        // BigTextStyle lets a long body expand instead of being cut to one line. Auto-cancel
        // removes the notification once it is tapped.
        NotificationCompat.Builder sbn = new NotificationCompat.Builder(this, CHANNEL_ID);
        sbn.setContentTitle(title)
                .setContentText(body)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.noti_icon))
                .setSmallIcon(R.drawable.noti_icon)  
                .setStyle(new NotificationCompat.BigTextStyle()
                     .bigText(body))
                .setChannelId(CHANNEL_ID)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        
        Notification notification = sbn.build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time in milliseconds is cut to its low 32 bits and used as the ID. Each
        // notification gets its own ID, so a new one doesn't replace an earlier one unless both
        // arrive in the same millisecond.
        notificationManager.notify((int)System.currentTimeMillis() /* ID of notification */, notification);  
    }
    
    public static void createChannel(Context c) {
    	// The flag is set before the API level check, so on versions before Android 8 the method
    	// also returns early on every later call.
    	if (isChannelCreated)
    		return;
    	else
    		isChannelCreated = true;
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
    		return;
    	}
    	// Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        
    }
    
    @Override
    public void onNewToken(String token) {
    	Log.d(TAG, "Refreshed token: " + token);
    	// The token is kept only in memory here. Nothing in this method saves it or sends it
    	// anywhere.
    	MonsterBusters.PushRegId = token;
    }

    private void sendNotification(String title, String messageBody) {
    }
}
