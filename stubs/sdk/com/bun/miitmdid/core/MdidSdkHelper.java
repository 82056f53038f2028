// Stand-in for the MSA device-id SDK (the device's OAID service): the OAID is the system property
// msa.oaid; when it is unset, the device answers that OAID is not supported.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = System.getProperty("msa.oaid");
        Log.i("MdidSdkHelper", "InitSdk oaid=" + oaid);
        if (oaid == null) {
            listener.OnSupport(false, null);
        } else {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        // Returns 0 even when OAID is unsupported, whereas the MSA SDK returns a nonzero error
        // code there.
        return 0;
    }
}
