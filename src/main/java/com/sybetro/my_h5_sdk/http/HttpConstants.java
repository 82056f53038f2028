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

    /**
     * Paths of request types 1 (init) and 2 (order status) on HOST_MYH5, and 3 (log) on
     * HOST_UP_LOG.
     */
    public static final String URL_INIT = "sdk/init";

    public static final String URL_ORDER_STATUS = "sdk/order_status";

    public static final String URL_UP_LOG = "log/upload";


}
