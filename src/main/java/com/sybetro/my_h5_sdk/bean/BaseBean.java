/*
 * Gson fills the private fields by reflection. A missing code reads 0 and a missing data stays
 * null, while a data that is not an array makes parsing throw.
 */
package com.sybetro.my_h5_sdk.bean;

import com.google.gson.JsonArray;

/**
 * The SDK server's answer: {"code":0,"msg":"...","data":[...]}.
 */
public class BaseBean {
    private int code;
    private String msg;
    private JsonArray data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonArray getData() {
        return data;
    }
}
