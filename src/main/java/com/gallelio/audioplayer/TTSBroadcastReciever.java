/*
 * Receives the play/pause broadcast from the text-to-speech notification and posts a
 * PlayOrPauseTTSEvent on the default EventBus; other actions are ignored.
 */
package com.gallelio.audioplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallelio.audioplayer.events.PlayOrPauseTTSEvent;

import org.greenrobot.eventbus.EventBus;

public class TTSBroadcastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(CustomNotificationHandler.ACTION_PLAY_PAUSE))
            EventBus.getDefault().post(new PlayOrPauseTTSEvent());
    }
}
