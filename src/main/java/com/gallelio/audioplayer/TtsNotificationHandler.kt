package com.gallelio.audioplayer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.text.HtmlCompat

import com.gallelio.R

class TtsNotificationHandler(private val context: Context) {

    companion object {
        // Notification channel constants.
        private const val CUSTOM_NOTIFICATION_TTS_CHANNEL_ID = "TTS_CHANNEL_ID"
        /**
         * One fixed id, so each sendTtsNotification replaces the previous notification instead of
         * stacking a new one. removeTtsControlNotification cancels by this id.
         */
        private const val CUSTOM_NOTIFICATION_ID = 9876
        private const val CUSTOM_NOTIFICATION_REQUEST_CODE = 12345

        // TTS button action intent names.
        const val ACTION_PREVIOUS = "ACTION_PREVIOUS"
        /**
         * These values must match the cases in TTSBroadcastReceiver.onReceive, or button taps are
         * silently ignored.
         */
        const val ACTION_PLAY_PAUSE = "ACTION_PLAY_PAUSE"
        const val ACTION_NEXT = "ACTION_NEXT"

        /**
         * Cancels the TTS control notification.
         *
         * @param context The context in which the notification was created.
         */
        @JvmStatic
        fun removeTtsControlNotification(context: Context) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(CUSTOM_NOTIFICATION_ID)
        }
    }

    /**
     * Properties are initialized in declaration order before init runs, so notificationManager
     * already exists when the channel is created.
     */
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val previousIntent = Intent(context, TTSBroadcastReceiver::class.java).apply { action = ACTION_PREVIOUS }
    private val playPauseIntent = Intent(context, TTSBroadcastReceiver::class.java).apply { action = ACTION_PLAY_PAUSE }
    private val nextIntent = Intent(context, TTSBroadcastReceiver::class.java).apply { action = ACTION_NEXT }

    /**
     * On API 26 and higher, a notification posted to a channel that does not exist is not shown,
     * so the channel is created before any sendTtsNotification.
     */
    init {
        createNotificationChannel(context)
    }

    /**
     * Creates a notification channel for the TTS control notification.
     *
     * @param context The context in which the notification channel will be created.
     */
    fun createNotificationChannel(context: Context) {
        // Check if the device is running Android Oreo (API level 26) or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a notification channel for the TTS control notification
            val channel = NotificationChannel(
                CUSTOM_NOTIFICATION_TTS_CHANNEL_ID, // Channel ID
                context.getString(R.string.tts_channel_name), // Channel name
                NotificationManager.IMPORTANCE_HIGH // Importance level
            )

            // Set lock screen visibility to show notifications on the lock screen (public visibility)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            // Set the channel description from the string resource
            channel.description = context.getString(R.string.tts_channel_description)

            // Disable vibration for this notification channel
            channel.enableVibration(false)

            // Mute the notification sound
            channel.setSound(null, null)

            // Register the notification channel with the system
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Displays a notification in the system UI with controls for text-to-speech (TTS) features such as playing,
     * pausing, and skipping through elements.
     *
     * @param isSpeaking Indicates whether TTS is currently active.
     * @param openedBookTitle The title of the opened book to display in the notification.
     */
    fun sendTtsNotification(isSpeaking: Boolean, openedBookTitle: String) {
        val builder = NotificationCompat.Builder(context, CUSTOM_NOTIFICATION_TTS_CHANNEL_ID).apply {
            // Set notification properties for lock screen visibility and priority.
            setVisibility(Notification.VISIBILITY_PUBLIC) // Show on lock screen
            setSmallIcon(R.drawable.man_speech_icon) // Small icon for status bar
            setAutoCancel(false) // Prevent auto-cancellation on tap
            // On API 26 and higher, the channel's settings, including its null sound, decide sound
            // and vibration; builder flags apply only below that level.
            setSilent(false) // Notification sound is enabled
            setCategory(NotificationCompat.CATEGORY_TRANSPORT) // Category for media playback
            priority = NotificationCompat.PRIORITY_HIGH // High priority for immediate visibility

            // Add action buttons for TTS control.
            addAction(R.drawable.prev_icon_semi, null, getPreviousPendingIntent())
            // The order of addAction matters: MediaStyle's compact view indices 0, 1 and 2 refer
            // to previous, play/pause and next in the order they were added.
            addAction(getRelevantAction(isSpeaking))
            addAction(R.drawable.next_icon_semi, null, getNextPendingIntent())

            // Configure the media style for the notification.
            setStyle(androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2))
            setContentTitle(HtmlCompat.fromHtml(context.getString(R.string.tts_notification_title), HtmlCompat.FROM_HTML_MODE_LEGACY))
            setContentText(openedBookTitle) // Set book title as notification text
        }
        notificationManager.notify(CUSTOM_NOTIFICATION_ID, builder.build()) // Display the notification
    }

    /**
     * Returns the appropriate notification action based on the TTS speaking state.
     *
     * @param isSpeaking A boolean indicating whether TTS is active.
     * @return A [NotificationCompat.Action] object corresponding to pause or play icons.
     */
    private fun getRelevantAction(isSpeaking: Boolean): NotificationCompat.Action {
        // Both branches use the same PendingIntent and differ only in the icon. The receiver
        // toggles using the handler's isSpeaking, not the icon shown.
        return if (isSpeaking) {
            NotificationCompat.Action(R.drawable.pause_icon_semi, null, getPlayPausePendingIntent())
        } else {
            NotificationCompat.Action(R.drawable.play_icon_semi, null, getPlayPausePendingIntent())
        }
    }

    /**
     * Creates a pending intent for the previous TTS action.
     *
     * @return The configured pending intent.
     */
    private fun getPreviousPendingIntent(): PendingIntent {
        // All three PendingIntents share one request code. They stay separate because their
        // intents carry different actions, which are part of intent equality. Giving two of them
        // the same action would make them collapse into one.
        return PendingIntent.getBroadcast(
            context,
            CUSTOM_NOTIFICATION_REQUEST_CODE,
            previousIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Creates a pending intent for the next TTS action.
     *
     * @return The configured pending intent.
     */
    private fun getNextPendingIntent(): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            CUSTOM_NOTIFICATION_REQUEST_CODE,
            nextIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Creates a pending intent for the play/pause TTS action.
     *
     * @return The configured pending intent.
     */
    private fun getPlayPausePendingIntent(): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            CUSTOM_NOTIFICATION_REQUEST_CODE,
            playPauseIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
