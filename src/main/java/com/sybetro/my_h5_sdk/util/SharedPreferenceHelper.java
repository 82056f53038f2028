/*
 * Stores two IMEI strings in the private my_h5_sdk preferences file under imei1 and imei2. A read
 * before any save gives an empty string. Saves use apply, so they reach disk in the background
 * while reads in the same process see them at once.
 */
package com.sybetro.my_h5_sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Caches the IMEIs that PhoneUtil reads from the device.
 */
public class SharedPreferenceHelper {

    private static final String NAME = "my_h5_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getImei1(Context context) {
        return getPreferences(context).getString("imei1", "");
    }

    public static void saveImei1(Context context, String imei) {
        getPreferences(context).edit().putString("imei1", imei).apply();
    }

    public static String getImei2(Context context) {
        return getPreferences(context).getString("imei2", "");
    }

    public static void saveImei2(Context context, String imei) {
        getPreferences(context).edit().putString("imei2", imei).apply();
    }
}
