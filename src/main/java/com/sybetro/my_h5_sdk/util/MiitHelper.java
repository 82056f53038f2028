/*
 * Starts the OAID lookup with InitSdk and logs its return code. The answer comes back through
 * OnSupport and goes to the updater given at construction.
 */
package com.sybetro.my_h5_sdk.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the device's OAID service for the OAID; the answer goes to exactly one of the updater's
 * methods.
 */
public class MiitHelper implements IIdentifierListener {

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, this);
        MyLog.i("MdidSdkHelper.InitSdk code " + code);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A support flag without a supplier counts as failure, so getOAID is never called on null.
        if (isSupport && supplier != null) {
            appIdsUpdater.OnIdsAvalid(supplier.getOAID());
        } else {
            appIdsUpdater.OnIdsFailed("oaid not supported");
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);

        void OnIdsFailed(String ids);
    }
}
