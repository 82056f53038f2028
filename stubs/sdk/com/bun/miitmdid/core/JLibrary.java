// Stand-in for the MSA device-id SDK (the device's OAID service): nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    public static void InitEntry(Context context) {
        Log.i("JLibrary", "InitEntry");
    }
}
