/*
 * Writes info, debug and error lines under one fixed tag, so all SDK messages can be filtered
 * together.
 */
package com.sybetro.my_h5_sdk.util;

import android.util.Log;

public class MyLog {

    private static final String TAG = "my_h5_sdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
