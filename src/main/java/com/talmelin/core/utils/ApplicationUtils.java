/*
 * Static helpers for an Android app: device and package identity, network and screen checks, email
 * and URL validation, an email share intent, field merging, locale parsing and wake locks kept by
 * tag. Version data comes from the package manager and is cached in a static field that setVersion
 * can overwrite, and getVersion builds its text on that cached code. Wake locks live in a static
 * map, so a later unlock call with the same tag reaches the lock created earlier. Restart requests
 * go to EventsManager's bus or to SDKManager.
 */
package com.talmelin.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;

import com.talmelin.core.BaseApplication;
import com.talmelin.core.SDKManager;
import com.talmelin.core.events.app.RestartAppEvent;
import com.talmelin.core.managers.EventsManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

public class ApplicationUtils {

    /**
     * Null until the first successful lookup in getVersionCode or a call to setVersion.
     */
    private static Integer cachedVersionCode = null;
    private static final HashMap<String, PowerManager.WakeLock> wakeLocks = new HashMap<>();

    public static String getUUID(Context context) {
        // Reads the Settings.Secure ANDROID_ID value for this device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode() {
        if (cachedVersionCode == null) {
            try {
                PackageInfo pInfo = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
                cachedVersionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // The failure is not cached, so the next call queries the package manager again.
                return 0;
            }
        }
        return cachedVersionCode;
    }

    public static void initiateRestartApp(Activity activity) {
        Log.i("RestartApp", "RestartAppEvent sent by " + activity.getClass());
        EventsManager.getEventBus().post(new RestartAppEvent(activity));
    }

    public static boolean isConnected(Context context) {
        boolean connected;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // test for connection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network network = cm.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities nc = cm.getNetworkCapabilities(network);
            connected = nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        } else {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }

        return connected;
    }

    public static boolean isEmailValid(String str) {
        return Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    public static boolean isScreenOn(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            boolean screenOn = false;
            // Any display not in STATE_OFF, including dim or doze states, makes the result true;
            // with no displays it stays false.
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    screenOn = true;
                }
            }
            return screenOn;
        } else {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        }
    }

    public static boolean isWebURLValid(String url) {
        return Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi.isConnected();
    }

    public static void mailTo(Context context, String[] recipients, String[] cc, String subject, String text) {
        // With null or empty recipients nothing is launched; subject, CC and text are added only
        // when present.
        if (recipients != null && recipients.length != 0) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, recipients);
            if (!StringUtils.isBlank(subject))
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
            if (cc != null && cc.length > 0) {
                i.putExtra(Intent.EXTRA_CC, cc);
            }
            if (!StringUtils.isBlank(text))
                i.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(i);
        }
    }

    public static void mergeObject(Object object, Object reference, Class typeOfObjects) {
        // getFields returns public fields only, inherited ones included. A value is copied from
        // reference only where object's value is null; primitive fields are read back boxed and
        // are never null, so they are never overwritten. E.g. object name null, reference name "x"
        // gives object name "x".
        for (Field field : typeOfObjects.getFields()) {
            try {
                if (field.get(object) == null) {
                    field.set(object, field.get(reference));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean needRestartApp(Activity activity) {
        return SDKManager.getInstance().needRestartApp(activity);
    }

    public static void screenWackLock(Context context, String tagName) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tagName);
        // A second lock with the same tag replaces the map entry and releases the older lock, so
        // screenWackUnlock reaches only the newest lock for that tag.
        PowerManager.WakeLock previous = wakeLocks.put(tagName, wl);
        // Acquired without a timeout, so it stays held until screenWackUnlock or a later lock with
        // the same tag releases it.
        wl.acquire();
        if (previous != null && previous.isHeld()) {
            previous.release();
        }
    }

    public static void screenWackUnlock(String tagName) {
        // Tags never passed to screenWackLock are ignored.
        if (wakeLocks.containsKey(tagName)) {
            wakeLocks.get(tagName).release();
        }
    }

    public static void setVersion(int version) {
        // Overrides the code returned by getVersionCode and shown by getVersion, with no package
        // lookup.
        cachedVersionCode = version;
    }

    public static Locale toLocale(String str) {
        Locale locale;
        // The -1 limit keeps trailing empty parts: "en_US" gives language "en" and country "US",
        // "en_" gives "en" and an empty country, and one part or four or more parts keep only the
        // first part as the language.
        String[] parts = str.split("_", -1);
        if (parts.length == 2)
            locale = new Locale(parts[0], parts[1]);
        else if (parts.length == 3)
            locale = new Locale(parts[0], parts[1], parts[2]);
        else
            locale = new Locale(parts[0]);
        return locale;
    }

    public static String getVersion(Context context) {
        String version;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Produces "versionName (versionCode)", e.g. "1.4 (12)"; the name comes from the given
            // context's package while the code comes from getVersionCode.
            version = pinfo.versionName + " (" + getVersionCode() + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string stands for a package that can't be found.
            version = "";
        }

        return version;
    }

    public static String getSDKVersion() {
        return "2.9.0.2";
    }
}
