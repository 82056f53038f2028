/*
 * Receives calls from page script, which arrive on a WebView thread, and moves each onto the UI
 * thread before it touches SDK state or views. When called from the UI thread itself,
 * runOnUiThread runs the work at once. Every call goes to the SDK singleton or, for upLog, to a
 * new LogModel each time.
 */
package com.sybetro.my_h5_sdk.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.sybetro.my_h5_sdk.H5GameSdk;
import com.sybetro.my_h5_sdk.UserModel;
import com.sybetro.my_h5_sdk.model.LogModel;

/**
 * The page's bridge, named "Android" in the WebView. Each event is handed to the SDK on the UI
 * thread.
 */
public class JsPlugin {

    private final Activity mActivity;

    public JsPlugin(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void h5Init() {
        mActivity.runOnUiThread(() -> H5GameSdk.getInstance().onH5InitCallback());
    }

    @JavascriptInterface
    public void register(String registerWay, int code, String msg) {
        mActivity.runOnUiThread(() -> H5GameSdk.getInstance().onRegisterCallback(registerWay, code, msg));
    }

    @JavascriptInterface
    public void login(int code, String msg, String userId) {
        mActivity.runOnUiThread(() -> {
            // Stored before the callback, so anything that reads UserModel from the callback
            // already sees the new id.
            UserModel.getInstance().setUser_id(userId);
            H5GameSdk.getInstance().onLoginCallback(code, msg);
        });
    }

    @JavascriptInterface
    public void payOrder(int code, String msg, String orderId, String productId) {
        mActivity.runOnUiThread(() -> H5GameSdk.getInstance().onPayOrderCallback(code, msg, orderId, productId));
    }

    @JavascriptInterface
    public void upLog(int overOneMin, String userName) {
        mActivity.runOnUiThread(() -> new LogModel().upLog(overOneMin, userName));
    }
}
