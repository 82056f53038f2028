/*
 * Builds one non-cancelable dialog up front and reuses it. OK starts the upgrade url through
 * startActivityForResult with code 1001 and then calls the listener; Cancel only calls the
 * listener. The host activity must forward onActivityResult and onDestroy here, because that is
 * what reshows the dialog on return and closes it at the end.
 */
package com.sybetro.my_h5_sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers the new version. OK opens the upgrade url; with upgrade 1 the dialog shows again when
 * the opened page returns.
 */
public class UpgradeDialog {

    private static final int REQUEST_CODE_UPGRADE = 1001;

    private final Activity mActivity;
    private final int upgrade;
    private final AlertDialog dialog;
    /**
     * Optional and set after construction; both buttons check it for null.
     */
    private OnUpgradeListener listener;

    public UpgradeDialog(Activity activity, int upgrade, final String url) {
        this.mActivity = activity;
        this.upgrade = upgrade;
        dialog = new AlertDialog.Builder(activity)
                .setMessage("发现新版本，是否更新？")
                .setCancelable(false)
                .setPositiveButton("确定", (d, which) -> {
                    mActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), REQUEST_CODE_UPGRADE);
                    if (listener != null) {
                        listener.onOk();
                    }
                })
                .setNegativeButton("取消", (d, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void setOnClickListener(OnUpgradeListener listener) {
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With upgrade 3, as in the optional upgrade test, the dialog stays closed after the page
        // returns.
        if (requestCode == REQUEST_CODE_UPGRADE && upgrade == 1) {
            dialog.show();
        }
    }

    public void onDestroy() {
        dialog.dismiss();
    }

    public interface OnUpgradeListener {
        void onOk();

        void onCancel();
    }
}
