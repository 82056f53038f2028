package com.sybetro.my_h5_sdk.http;

/**
 * 配置基础信息
 */
public class HttpConstants {


    public static final String HOST_MYH5 = "https://api.sdkhost.example/";


    public static final String HOST_UP_LOG = "https://flogs.sdkhost.example/";

    /**
     * Sent as sdk_version in both the init and the log requests.
     */
    public static final String SDK_VERSION = "1.3.0";


}
