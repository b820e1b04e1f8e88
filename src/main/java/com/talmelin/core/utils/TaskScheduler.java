package com.talmelin.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** Runs tasks again and again at a fixed period on the main thread, until stopped. */
public class TaskScheduler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<Runnable, Runnable> repeaters = new HashMap<>();

    public void scheduleAtFixedRate(Runnable task, long periodMs) {
        stop(task);
        Runnable repeater = new Runnable() {
            @Override
            public void run() {
                task.run();
                if (repeaters.get(task) == this) {
                    handler.postDelayed(this, periodMs);
                }
            }
        };
        repeaters.put(task, repeater);
        handler.postDelayed(repeater, periodMs);
    }

    public void stop(Runnable task) {
        Runnable repeater = repeaters.remove(task);
        if (repeater != null) {
            handler.removeCallbacks(repeater);
        }
    }
}
