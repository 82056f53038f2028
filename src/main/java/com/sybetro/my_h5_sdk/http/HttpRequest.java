/*
 * Sends an entity's form fields by POST on a new thread and reports back through one of two
 * listeners. The raw listener gets the body as read; the parsed listener wraps it and turns the
 * text into a BaseBean. The host and path are picked from the type, and the fields are copied out
 * on the calling thread. The network call and both callbacks then run on the worker thread, so
 * listeners must move to the UI thread themselves before touching views.
 */
package com.sybetro.my_h5_sdk.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sybetro.my_h5_sdk.bean.BaseBean;
import com.sybetro.my_h5_sdk.entity.BaseEntity;
import com.sybetro.my_h5_sdk.util.MyLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts an entity's fields as a form on a background thread: type 1 (init) and 2 (order status)
 * to HOST_MYH5, 3 (log) to HOST_UP_LOG. The system property sdk.host, when set, replaces both
 * hosts.
 */
public class HttpRequest {

    public void request(int type, BaseEntity entity, final OnMyHttpListener listener) {
        request(type, entity, new OnMyHttpSourceListener() {
            @Override
            public void onMyRequestSuccess(String resultStr) {
                // Gson returns null for an empty body, so both a parse error and an empty answer
                // end in onMyRequestFail.
                BaseBean baseBean = null;
                try {
                    baseBean = new Gson().fromJson(resultStr, BaseBean.class);
                } catch (JsonParseException e) {
                    MyLog.e("parse fail: " + resultStr);
                }
                if (baseBean == null) {
                    listener.onMyRequestFail();
                } else {
                    // Any parsed answer counts as success here, whatever its code. Callers read
                    // getCode to tell a server-side refusal apart.
                    listener.onMyRequestSuccess(baseBean);
                }
            }

            @Override
            public void onMyRequestFail() {
                listener.onMyRequestFail();
            }
        });
    }

    public void request(int type, BaseEntity entity, final OnMyHttpSourceListener listener) {
        // The host is joined to the path by plain concatenation, so any separator must already be
        // in one of them, as in the tests' trailing slash.
        String host = System.getProperty("sdk.host", type == 3 ? HttpConstants.HOST_UP_LOG : HttpConstants.HOST_MYH5);
        // Type 1 picks the init path and 2 the order status path; any other number picks the log
        // path.
        final String url = host + (type == 1 ? HttpConstants.URL_INIT
                : type == 2 ? HttpConstants.URL_ORDER_STATUS : HttpConstants.URL_UP_LOG);
        // Read here, before the thread starts, so later setter calls on the entity do not change
        // what is sent.
        final Map<String, String> fields = entity.getRequestFiledMap();
        new Thread(() -> {
            String result;
            try {
                // Only an IOException takes the fail path. That includes a timeout and the non-200
                // case thrown below.
                result = post(url, fields);
            } catch (IOException e) {
                MyLog.e("request " + url + " fail: " + e);
                listener.onMyRequestFail();
                return;
            }
            listener.onMyRequestSuccess(result);
        }).start();
    }

    private static String post(String url, Map<String, String> fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // A separator goes only between pairs, so {pid=101, time=5} becomes pid=101&time=5, in
            // HashMap order.
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are form-encoded, so a space becomes + and an & inside a value
            // becomes %26.
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200, even another 2xx, counts as failure and carries the code in
        // the message.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("http " + connection.getResponseCode());
        }
        StringBuilder result = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } finally {
            connection.disconnect();
        }
        return result.toString();
    }
}
