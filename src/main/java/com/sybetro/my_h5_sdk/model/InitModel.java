/*
 * Builds a signed description of the device and app, sends it as request type 1, and passes the
 * server's answer to the caller's H5GameSdkCallback through onInitCallback. The Context given to
 * the constructor is kept for the life of the object. It is used to read phone identifiers and the
 * app version while the request is built. Every field is filled before the sign is computed, so
 * the sign is always the last value written to the entity.
 */
package com.sybetro.my_h5_sdk.model;

import android.content.Context;
import android.os.Build;

import com.sybetro.my_h5_sdk.H5GameSdk;
import com.sybetro.my_h5_sdk.H5GameSdkCallback;
import com.sybetro.my_h5_sdk.bean.BaseBean;
import com.sybetro.my_h5_sdk.entity.InitEntity;
import com.sybetro.my_h5_sdk.http.HttpConstants;
import com.sybetro.my_h5_sdk.http.HttpRequest;
import com.sybetro.my_h5_sdk.http.OnMyHttpListener;
import com.sybetro.my_h5_sdk.util.PhoneUtil;
import com.sybetro.my_h5_sdk.util.SdkTools;

public class InitModel {

    private Context mContext;


    public InitModel(Context context) {
        this.mContext = context;
    }


    public void init(H5GameSdkCallback sdkApi) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.request(1, getInitEntity(), new OnMyHttpListener() {
            @Override
            public void onMyRequestSuccess(BaseBean baseBean) {
                int code = baseBean.getCode();
                String msg = baseBean.getMsg();
                if (code == 0) {
                    // Only the first element of the data list is passed on, as the text that
                    // toString gives.
                    String data = baseBean.getData().get(0).toString();
                    sdkApi.onInitCallback(code, msg, data);
                } else {
                    // Any nonzero code passes the server's code and message through, with empty
                    // data.
                    sdkApi.onInitCallback(code, msg, "");
                }
            }

            @Override
            public void onMyRequestFail() {
                // A transport failure is reported with code -1 and a fixed message saying the
                // network failed.
                sdkApi.onInitCallback(-1, "网络异常", "");
            }
        });
    }


    private InitEntity getInitEntity() {
        InitEntity initEntity = new InitEntity();
        initEntity.setPid(H5GameSdk.getInstance().getPid());
        initEntity.setGd(H5GameSdk.getInstance().getGd());
        // idfa and idfv are always sent as empty strings here.
        initEntity.setIdfa("");
        initEntity.setIdfv("");
        initEntity.setImei(PhoneUtil.getIMEI1(mContext));
        initEntity.setImei_2(PhoneUtil.getIMEI2(mContext));
        initEntity.setOaid(H5GameSdk.getInstance().getOaid());
        initEntity.setAndroidid(PhoneUtil.getAndroidId(mContext));
        initEntity.setModel(PhoneUtil.getModel());
        initEntity.setDevice_id(SdkTools.getMyDeviceId());
        initEntity.setApp_version(SdkTools.getVersionName(mContext));
        initEntity.setSdk_version(HttpConstants.SDK_VERSION);
        // os_version is the API level written as a decimal string, such as "30".
        initEntity.setOs_version(Build.VERSION.SDK_INT + "");
        // Unix seconds narrowed to int; for example, 1700000000123 ms becomes 1700000000.
        initEntity.setTime((int) (System.currentTimeMillis() / 1000));
        // The map is taken only after all the other setters have run, so a field set after this
        // line would not be part of what getHttpSign receives.
        String httpSign = SdkTools.getHttpSign(initEntity.getRequestFiledMap());
        initEntity.setSign(httpSign);
        return initEntity;
    }


}
