/*
 * Sends a one-shot log record as request type 3 and ignores both result callbacks. The record
 * holds the caller's over-one-minute flag and user name, device identifiers, the package version,
 * the SDK version and the current time. The Context comes from the H5GameSdk singleton on each
 * call. Unlike the init and order-status requests, no sign is computed for this entity.
 */
package com.sybetro.my_h5_sdk.model;

import com.sybetro.my_h5_sdk.H5GameSdk;
import com.sybetro.my_h5_sdk.entity.LogEntity;
import com.sybetro.my_h5_sdk.http.HttpConstants;
import com.sybetro.my_h5_sdk.http.HttpRequest;
import com.sybetro.my_h5_sdk.http.OnMyHttpSourceListener;
import com.sybetro.my_h5_sdk.util.PhoneUtil;
import com.sybetro.my_h5_sdk.util.SdkTools;

public class LogModel {


    public void upLog(int overOneMin, String userName) {
        LogEntity entity = new LogEntity();
        entity.setOver_one_min(overOneMin);
        entity.setImei(PhoneUtil.getIMEI1(H5GameSdk.getInstance().getContext()));
        entity.setImei_2(PhoneUtil.getIMEI2(H5GameSdk.getInstance().getContext()));
        entity.setOaid(H5GameSdk.getInstance().getOaid());
        entity.setPid(H5GameSdk.getInstance().getPid());
        entity.setGd(H5GameSdk.getInstance().getGd());
        entity.setModel(PhoneUtil.getModel());
        entity.setApp_version(SdkTools.getVersionName(H5GameSdk.getInstance().getContext()));
        entity.setSdk_version(HttpConstants.SDK_VERSION);
        // Unix seconds cast to int, the same as the other request builders use.
        entity.setTime((int) (System.currentTimeMillis() / 1000));
        // The API level comes from Build.VERSION.SDK_INT through getOsVersion, so it is the same
        // value that InitModel sends.
        entity.setOs_version(PhoneUtil.getOsVersion() + "");
        entity.setDevice_id(SdkTools.getMyDeviceId());
        // userName is passed through unchanged, including null or empty values.
        entity.setUser_name(userName);
        HttpRequest httpRequest = new HttpRequest();
        // 日志上传结果不做处理
        httpRequest.request(3, entity,
                new OnMyHttpSourceListener() {

                    @Override
                    public void onMyRequestSuccess(String resultStr) {
                    }

                    @Override
                    public void onMyRequestFail() {
                    }
                });
    }


}
