// Stand-in for Tencent's Bugly crash-report SDK (its service and native code can't be had here):
// logs the init with android.util.Log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        // Installs no crash handler, unlike Bugly, whose initCrashReport starts capturing crashes.
        Log.i("CrashReport", "initCrashReport appId=" + appId + " debug=" + isDebug);
    }
}
