/*
 * The raw callback. Success carries the body of a 200 answer; fail covers any IOException.
 */
package com.sybetro.my_h5_sdk.http;

/**
 * Answered on the request's background thread with the raw answer.
 */
public interface OnMyHttpSourceListener {
    void onMyRequestSuccess(String resultStr);

    void onMyRequestFail();
}
