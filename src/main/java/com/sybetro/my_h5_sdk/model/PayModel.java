/*
 * Polls request type 2 after a payment until the server reports a final state or a two-minute
 * timer runs out, and forwards results to H5GameSdk.onPayOrderStatusCallback. One process-wide
 * instance holds checkingCount, which counts the running timers. Each accepted checkPayResult call
 * takes one slot, and its timer gives that slot back once, through release, when it finishes or
 * when a response stops it. Each poll builds a fresh signed entity with the current token, user id
 * and time.
 */
package com.sybetro.my_h5_sdk.model;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.sybetro.my_h5_sdk.H5GameSdk;
import com.sybetro.my_h5_sdk.UserModel;
import com.sybetro.my_h5_sdk.bean.BaseBean;
import com.sybetro.my_h5_sdk.entity.OrderStatusEntity;
import com.sybetro.my_h5_sdk.http.HttpRequest;
import com.sybetro.my_h5_sdk.http.OnMyHttpListener;
import com.sybetro.my_h5_sdk.util.JsonUtil;
import com.sybetro.my_h5_sdk.util.MyLog;
import com.sybetro.my_h5_sdk.util.SdkTools;

public class PayModel {

    private static PayModel instance;

    public static PayModel getInstance() {
        if (instance == null) {
            instance = new PayModel();
        }
        return instance;
    }

    private PayModel() {
    }

    private OrderStatusEntity getOrderStatusEntity(String order_num) {
        OrderStatusEntity entity = new OrderStatusEntity();
        entity.setToken(UserModel.getInstance().getToken());
        entity.setPid(H5GameSdk.getInstance().getPid());
        entity.setUser_id(UserModel.getInstance().getUser_id());
        entity.setOrder_id(order_num);
        entity.setTime((int) (System.currentTimeMillis() / 1000));
        String httpSign = SdkTools.getHttpSign(entity.getRequestFiledMap());
        entity.setSign(httpSign);
        return entity;
    }

    /**
     * checkPayResult refuses new timers only once this exceeds 10, so counts 0 to 10 are still
     * admitted and up to 11 timers can run at once.
     */
    private int checkingCount = 0;

    public void checkPayResult(String order_num) {
        if (checkingCount > 10) {
            return;
        }
        checkingCount++;
        if (TextUtils.isEmpty(order_num)) {
            MyLog.d("check pay status , order_num is null");
            // The slot taken just above is given back, because no timer starts for an empty order
            // number.
            checkingCount--;
            return;
        }
        // Runs for 120000 ms with a 40000 ms tick interval. onTick polls only after more than 40 s
        // have passed, and onFinish sends one last poll.
        new CountDownTimer(120000, 120000 / 3) {
            // Set once this timer has given back its count, so a late answer can't give it back twice.
            private boolean released;

            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick fires at start with nothing elapsed, so it is skipped. With
                // millisUntilFinished = 79990, elapsed is 40010 and the status is polled.
                if (120000 - millisUntilFinished > 40000) {//40秒之后再轮训，
                    checkPayStatus();
                }
            }

            @Override
            public void onFinish() {
                checkPayStatus();
                // The last poll is sent before the slot is released, so its answer can arrive
                // afterwards. The released flag stops that answer from lowering the count a second
                // time.
                release();
            }

            private void release() {
                if (!released) {
                    released = true;
                    checkingCount--;
                }
            }

            private void checkPayStatus() {
                // The entity is rebuilt on every poll, so both time and sign are current.
                OrderStatusEntity entity = getOrderStatusEntity(order_num);
                HttpRequest httpRequest = new HttpRequest();
                httpRequest.request(2, entity, new OnMyHttpListener() {
                    @Override
                    public void onMyRequestSuccess(BaseBean baseBean) {
                        try {
                            int code = baseBean.getCode();
                            if (code == 0) {
                                JsonObject jsonObject = baseBean.getData().get(0).getAsJsonObject();
                                int status = JsonUtil.getJsonInt(jsonObject, "status");
                                int firstPay = JsonUtil.getJsonInt(jsonObject, "first_pay");
                                int money = JsonUtil.getJsonInt(jsonObject, "money");
                                // When first_pay is 1, the status and money are reported and the
                                // timer stops, whatever the status is.
                                if (firstPay == 1) {
                                    H5GameSdk.getInstance().onPayOrderStatusCallback(status, baseBean.getMsg(), money);
                                    cancel();
                                    release();
                                }
                                // Any status other than 1 stops polling, even without a callback,
                                // so only status 1 keeps the timer running. With first_pay 1 and
                                // status 0, both branches run, and release's flag keeps the count
                                // from dropping twice.
                                if (status != 1) {
                                    cancel();
                                    release();
                                }
                            } else {
                                // A nonzero server code is reported as -100 with money 0 but does
                                // not stop the timer, so later ticks keep polling.
                                H5GameSdk.getInstance().onPayOrderStatusCallback(-100, baseBean.getMsg(), 0);
                            }
                        } catch (Exception e) {
                            // Missing or malformed data ends up here and is only printed, and the
                            // timer keeps running.
                            e.printStackTrace();
                        }
                    }

                    // Network failures are ignored; the next tick or onFinish, if one remains,
                    // polls again.
                    @Override
                    public void onMyRequestFail() {
                    }
                });
            }
        }.start();
    }


}
