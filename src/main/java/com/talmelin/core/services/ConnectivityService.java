/*
 * Keeps a process-wide connected flag current. onCreate reads the network state once and registers
 * a receiver for connectivity broadcasts, which reads it again on each broadcast. onDestroy
 * unregisters the receiver. isConnected() reads the static flag and needs no service instance.
 */
package com.talmelin.core.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.talmelin.core.utils.ApplicationUtils;

/** Follows the network state while running; until it first runs, the device counts as connected. */
public class ConnectivityService extends Service {

    /**
     * Volatile because the receiver writes it on the main thread while isConnected() may be called
     * from other threads.
     */
    private static volatile boolean connected = true;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            connected = ApplicationUtils.isConnected(context);
        }
    };

    public static boolean isConnected() {
        return connected;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        connected = ApplicationUtils.isConnected(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        // After this the flag keeps its last value and is no longer refreshed.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind to this service.
        return null;
    }
}
