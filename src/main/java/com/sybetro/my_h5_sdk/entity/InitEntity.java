/*
 * Form fields of the init request, filled through setters and read only through
 * getRequestFiledMap, so each field's name is the key the server receives. Strings left unset drop
 * out of the map. pid, gd and time are primitives, so they are always sent, as "0" when never set.
 * sign is therefore absent from any map taken before setSign.
 */
package com.sybetro.my_h5_sdk.entity;

public class InitEntity extends BaseEntity {
    private int pid;
    private int gd;
    private String idfa;
    private String idfv;
    private String imei;
    private String imei_2;
    private String oaid;
    private String androidid;
    private String model;
    private String device_id;
    private String app_version;
    private String sdk_version;
    private String os_version;
    /**
     * Held as an int, so it is sent as whole digits with no decimal point.
     */
    private int time;
    private String sign;

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setGd(int gd) {
        this.gd = gd;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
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

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
