package com.sybetro.my_h5_sdk;

/**
 * Callbacks from the SDK models. On init success, jsonData must also hold "upgrade" and
 * "upgrade_url". Payment amounts are in fen, and code 0 means success.
 */
public interface H5GameSdkCallback {
    /**
     * 初始化回调
     * @param code  0 成功  其他失败
     * @param msg  提示内容
     * @param jsonData 如果成功,返回的json: {"device_id":"设备id","token":"用户token","h5_url":"需要打开的h5地址"}
     */
    void onInitCallback(int code, String msg, String jsonData);

    /**
     * 加载H5后的回调
     */
    void onH5InitCallback();
    /**
     * 注册回调
     * @param registerWay 注册方式
     * @param code 0为成功 其他均为失败
     * @param msg 提示内容
     */
    void onRegisterCallback(String registerWay,int code,String msg);

    /**
     * 下单回调
     * @param code	0 为成功 其他均为失败
     * @param msg   提示内容
     * @param orderId 下单返回的订单id
     * @param productId 商品id
     */
    void onPayOrderCallback(int code, String msg, String orderId, String productId);
    /**
     * 支付结果回调
     * @param code	0 为成功 其他均为失败
     * @param msg    提示内容
     * @param rmb 金额,单位为分
     */
    void onPayOrderStatusCallback(int code, String msg, int rmb);
    /**
     * 登录回调
     * @param code	结果码
     * @param msg   提示内容
     */
    void onLoginCallback(int code, String msg);
}
