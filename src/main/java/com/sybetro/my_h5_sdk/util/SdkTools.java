/*
 * Static helpers the SDK shares. They read asset config and manifest meta-data and check whether a
 * context can still show UI. They also show a one-button dialog, keep a process-wide device id,
 * read the app version, and build the MD5 request signature that mixes in the SDK key.
 */
package com.sybetro.my_h5_sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sybetro.my_h5_sdk.H5GameSdk;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class SdkTools {

    /**
     * Whatever setMyDeviceId last stored, shared by every caller in the process; null until then.
     */
    private static String myDeviceId;

    /**
     * Reads a properties file from the assets; a missing or unreadable file gives an empty map.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Map<String, String> config = new HashMap<>();
        Properties properties = new Properties();
        // Opening an absent asset throws into the catch and leaves properties empty.
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (Exception e) {
            MyLog.e("read " + fileName + " fail: " + e);
        }
        for (String name : properties.stringPropertyNames()) {
            // Values are trimmed, so a line name = value with trailing spaces gives value.
            config.put(name, properties.getProperty(name).trim());
        }
        return config;
    }

    /**
     * The channel id, the application meta-data MY_GD; 0 when it is absent.
     */
    public static int getCid(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.getInt gives 0 when the entry is missing or is not an int.
            return metaData == null ? 0 : metaData.getInt("MY_GD");
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isContextExisted(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // An activity that is finishing or destroyed counts as gone. For any other context
            // only null does, and null also fails the instanceof test above.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    public static void showWarningDialog(Activity activity, String msg) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    public static void setMyDeviceId(String deviceId) {
        myDeviceId = deviceId;
    }

    public static String getMyDeviceId() {
        return myDeviceId;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The keys sorted, k=v joined with &, then &key= and MY_KEY; the MD5 of that in lower-case hex.
     */
    public static String getHttpSign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys, so {time=5, pid=101} becomes pid=101&time=5& followed by key=
        // and the key.
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(H5GameSdk.getInstance().getKey());
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zeros and %032x pads them back, so a digest starting with
            // byte 0x0a still gives "0a…" in 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // MD5 is a digest every Java platform must provide, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
