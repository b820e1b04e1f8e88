/*
 * Shows and removes a notification that controls text-to-speech playback. Each call to
 * createTTSControlNotification rebuilds the whole notification from a custom layout. It shows a
 * pause icon while playing and a play icon otherwise, and posts the notification under a fixed id
 * so it replaces the previous one. Tapping the visible icon or the notification sends an
 * ACTION_PLAY_PAUSE broadcast, which TTSBroadcastReciever checks for.
 */
package com.gallelio.audioplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.gallelio.R;

public class CustomNotificationHandler {

    /**
     * Shared by notify and cancel, so removeTTSControlNotification clears exactly the notification
     * posted here.
     */
    private static final int CUSTOM_NOTIFICATION_ID = 9876;
    static final String ACTION_PLAY_PAUSE = "ACTION_PLAY_PAUSE";
    private static final String TTS_CHANNEL_ID = "tts_control_channel";
    private Context context;

    public CustomNotificationHandler(Context context) {
        this.context = context;
    }

    public void createTTSControlNotification(boolean isPlaying) {

        // Notification channels exist only from Android O on. Creating the same channel id on
        // every call does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(TTS_CHANNEL_ID, "Text-to-speech controls", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, TTS_CHANNEL_ID);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationBuilder.setSmallIcon(R.drawable.man_speech_icon);
        notificationBuilder.setAutoCancel(false);

        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.tts_custom_notification);

        // Only one of the two icons is visible at a time, matching the current playback state.
        if (isPlaying) {
            notificationView.setViewVisibility(R.id.iv_play_icon, View.GONE);
            notificationView.setViewVisibility(R.id.iv_pause_icon, View.VISIBLE);
        } else {

            notificationView.setViewVisibility(R.id.iv_play_icon, View.VISIBLE);
            notificationView.setViewVisibility(R.id.iv_pause_icon, View.GONE);
        }

        Intent playPauseIntent = new Intent();
        playPauseIntent.setAction(ACTION_PLAY_PAUSE);
        // The fixed request code together with FLAG_UPDATE_CURRENT reuses one PendingIntent across
        // rebuilds instead of creating another.
        PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(context, 12345, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(playPausePendingIntent);

        // The click target is attached only to the icon that is visible in this state.
        if (isPlaying)
            notificationView.setOnClickPendingIntent(R.id.iv_pause_icon, playPausePendingIntent);
        else
            notificationView.setOnClickPendingIntent(R.id.iv_play_icon, playPausePendingIntent);

        notificationBuilder.setContent(notificationView);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(CUSTOM_NOTIFICATION_ID, notificationBuilder.build());

    }

    /**
     * Static, so any Context can clear the notification without a handler instance.
     */
    public static void removeTTSControlNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CUSTOM_NOTIFICATION_ID);
    }
}
