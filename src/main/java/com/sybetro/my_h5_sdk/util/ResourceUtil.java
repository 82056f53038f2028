/*
 * Looks up layout and view ids by name in the running app's package at run time. getIdentifier
 * gives 0 for an unknown name.
 */
package com.sybetro.my_h5_sdk.util;

import android.content.Context;

public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
