/*
 * Form fields of the log upload, posted by HttpRequest as type 3 to the log host. Each field name
 * is the posted key, and unset strings are left out. over_one_min, pid, gd and time are ints, so
 * they always go out, as "0" when unset. In the tests an upLog call from the page arrives here as
 * over_one_min "1" and user_name "player1".
 */
package com.sybetro.my_h5_sdk.entity;

public class LogEntity extends BaseEntity {
    private int over_one_min;
    private String imei;
    private String imei_2;
    private String oaid;
    private int pid;
    private int gd;
    private String model;
    private String app_version;
    private String sdk_version;
    private int time;
    private String os_version;
    private String device_id;
    private String user_name;

    public void setOver_one_min(int over_one_min) {
        this.over_one_min = over_one_min;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImei_2(String imei_2) {
        this.imei_2 = imei_2;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setGd(int gd) {
        this.gd = gd;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
