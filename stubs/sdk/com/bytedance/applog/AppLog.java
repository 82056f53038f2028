// Stand-in for ByteDance's AppLog SDK (an ad attribution service that can't be reached here):
// logs each call with android.util.Log instead of reporting it.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";

    public static void setEnableLog(boolean enable) {
        Log.i(TAG, "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config);
    }
}
