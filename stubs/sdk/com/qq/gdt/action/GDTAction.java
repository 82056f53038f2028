// Stand-in for Tencent's GDT action SDK (an ad service that can't be reached here):
// logs each action with android.util.Log instead of reporting it.
package com.qq.gdt.action;

import android.util.Log;

public class GDTAction {

    public static void logAction(String actionType) {
        Log.i("GDTAction", "logAction " + actionType);
    }
}
