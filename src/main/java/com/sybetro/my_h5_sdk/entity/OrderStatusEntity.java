/*
 * Form fields of the order status poll. token, user_id, order_id and sign are sent only once set,
 * while pid and time always go out, as "0" when unset.
 */
package com.sybetro.my_h5_sdk.entity;

public class OrderStatusEntity extends BaseEntity {
    private String token;
    private int pid;
    private String user_id;
    private String order_id;
    private int time;
    private String sign;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
