/*
 * Turns each incoming push message into a system notification that opens BMainActivity when
 * tapped. onMessageReceived takes the title and body from the message's notification part and
 * builds the notification. It makes sure the channel exists through initChannels, then posts under
 * a fixed ID. Each new message therefore replaces the previous one rather than stacking.
 * onNewToken only logs that a new token arrived.
 */
package com.developer.android.rich.bsm.smartestmuslim;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String FIRE_MESSAGING_TAG = "FIRE_MESSAGING_TAG";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //notification
        String notified_title = Objects.requireNonNull(remoteMessage.getNotification()).getTitle();
        String notified_body = remoteMessage.getNotification().getBody();

        //create notification
        //check if user open notification and tap it
        Intent intent = new Intent(this, BMainActivity.class);
        // CLEAR_TOP reuses an existing BMainActivity in the task, dropping activities above it.
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With the ID fixed at 2, cancel followed by notify keeps at most one of these
        // notifications visible.
        int NOTIFYID = 2;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_large_icon);
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_fire_channel_id));
        notificationCompat.setContentTitle(notified_title);
        notificationCompat.setContentText(notified_body).setAutoCancel(true);
        notificationCompat.setContentIntent(pendingIntent);
        notificationCompat.setSmallIcon(R.drawable.notification_small_icon);
        notificationCompat.setLargeIcon(largeIcon);
        notificationCompat.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later a notification is only shown if its channel exists. The channel
        // ID here matches the one passed to the builder.
        initChannels(getApplicationContext(), notificationManager);

        //display notification
        notificationManager.cancel(NOTIFYID);
        notificationManager.notify(NOTIFYID, notificationCompat.build());
    }

    @Override
    public void onNewToken(@NonNull String newToken) {
        super.onNewToken(newToken);
        //messagingToken
        Log.d(FIRE_MESSAGING_TAG, "New messaging token received");
    }

    private void initChannels(Context context, NotificationManager mNotificationManager) {
        // Below API 26 channels do not exist and the builder's channel ID is ignored.
        if (Build.VERSION.SDK_INT < 26)
            return;

        NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_fire_channel_id), context.getResources()
                .getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription(context.getResources().getString(R.string.base_fire_title));
        mNotificationManager.createNotificationChannel(mChannel);
    }
}
