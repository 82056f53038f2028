/*
 * The parsed callback. Success means only that a BaseBean was read, not that its code is 0.
 */
package com.sybetro.my_h5_sdk.http;

import com.sybetro.my_h5_sdk.bean.BaseBean;

/**
 * Answered on the request's background thread.
 */
public interface OnMyHttpListener {
    void onMyRequestSuccess(BaseBean baseBean);

    void onMyRequestFail();
}
