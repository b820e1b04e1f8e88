/*
 * Turns the system's screen broadcasts into app events. onCreate registers one receiver for both
 * screen on and screen off, and the receiver posts to the shared event bus. The receiver is
 * registered in code because the system delivers these two broadcasts only to receivers registered
 * at run time.
 */
package com.talmelin.core.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.talmelin.core.events.app.ScreenEvent;
import com.talmelin.core.managers.EventsManager;

/** Posts a ScreenEvent each time the screen goes on or off. */
public class ScreenService extends Service {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than screen on, which here can only be screen off, gives a
            // ScreenEvent with false.
            EventsManager.getEventBus().post(new ScreenEvent(Intent.ACTION_SCREEN_ON.equals(intent.getAction())));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; a receiver left registered would leak with the
        // service.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
