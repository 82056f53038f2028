/*
 * Back and outside taps do not close it, so whoever shows it must also dismiss it.
 */
package com.sybetro.my_h5_sdk.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal progress dialog with a message.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String msg) {
        super(context);
        setMessage(msg);
        setCancelable(false);
    }
}
