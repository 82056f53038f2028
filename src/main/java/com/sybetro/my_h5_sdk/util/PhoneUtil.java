/*
 * Static helpers that read screen size, orientation, locale, API level, model and hardware
 * identifiers from Android APIs. The two IMEI getters cache a non-empty result in
 * SharedPreferenceHelper and return it on later calls. Before caching, they try a per-slot method
 * by reflection, and slot 1 falls back to TelephonyManager.getDeviceId. The MAC helpers walk the
 * network interfaces and return a fixed placeholder address when nothing can be read. Several
 * helpers catch exceptions and return an empty string, null or that placeholder instead of
 * throwing.
 */
package com.sybetro.my_h5_sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class PhoneUtil {


    /**
     * 像素密度
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dipToPixels(Context context, int dp) {
        // Converts dp to pixels with the display density and truncates; for example, 10 dp at
        // density 2.75 gives 27.5, which is returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * 获取屏幕宽度-像素
     *
     * @param ctx 上下文对象
     * @return width
     */
    public static int getWpixels(Context ctx) {
        //获取屏幕分辨率宽：高{1080*2070}
        String resolution = getDisplayScreenResolution(ctx);
        // Takes the part before '*' in the "width*height" string, so "1080*2070" gives 1080.
        return Integer.valueOf(resolution.substring(0, resolution.indexOf("*")));
    }

    /**
     * 获取屏幕高度-像素
     *
     * @param ctx 上下文对象
     * @return height
     */
    public static int getHpixels(Context ctx) {
        //获取屏幕分辨率宽：高{1080*2070}
        String resolution = getDisplayScreenResolution(ctx);
        // Takes the part after '*', so "1080*2070" gives 2070.
        return Integer.valueOf(resolution.substring(resolution.indexOf("*") + 1));
    }

    /**
     * 获取屏幕分辨率宽：高{1080*2070}
     *
     * @return
     */
    public static String getDisplayScreenResolution(Context context) {
        int screenHeight = 0, screenWidth = 0;
        try {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception ee) {
            // If reading the metrics throws, the width is reported as 0 next to whatever height
            // was read before the failure.
            return "0*" + screenHeight;
        }
        return screenWidth + "*" + screenHeight;
    }

    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;

    }


    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDefaultDeviceID(Context ctx) {
        TelephonyManager mTelephonyMgr = null;
        String ret = "";
        try {
            mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mTelephonyMgr != null) {
            try {
                // ret stays "" only when this call throws; a null return is passed through
                // unchanged.
                ret = mTelephonyMgr.getDeviceId();
            } catch (Exception e) {
                MyLog.i("mTelephonyMgr.getDeviceId() fail" + e.toString());
            }
        }

        return ret;
    }

    public static String getIMEI1(Context context) {
        // A non-empty cached value is returned without touching the telephony service.
        String deviceId = SharedPreferenceHelper.getImei1(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }       // TEL 1
        TelephonyManager telephonyMgr = null;
        try {
            telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The per-slot method name is tried first. If it is missing or fails, the exception
            // leads to a second try with getImei for slot 0.
            deviceId = getDoubleImei(telephonyMgr, "getDeviceIdGemini", 0);
        } catch (Exception e) {
            try {
                deviceId = getDoubleImei(telephonyMgr, "getImei", 0);
            } catch (Exception e1) {
                MyLog.e("get device id fail: " + e.toString());
            }
        }
        // Only slot 1 falls back to the single-id getDeviceId.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDefaultDeviceID(context);
        }

        // The result is saved even when it is empty, but the isEmpty check above means an empty
        // value is looked up again on the next call.
        SharedPreferenceHelper.saveImei1(context, deviceId);
        return deviceId;
    }


    public static String getIMEI2(Context context) {
        String deviceId = SharedPreferenceHelper.getImei2(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        TelephonyManager telephonyMgr = null;        // TEL 2
        try {
            telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = getDoubleImei(telephonyMgr, "getDeviceIdGemini", 1);
        } catch (Exception e) {
            try {
                deviceId = getDoubleImei(telephonyMgr, "getImei", 1);
            } catch (Exception e1) {
                MyLog.e("get device id fail: " + e.toString());
            }
        }

        // Slot 2 has no getDeviceId fallback. A missing id becomes "" before caching, which the
        // check above treats as not cached.
        if (deviceId == null) {
            deviceId = "";
        }

        SharedPreferenceHelper.saveImei2(context, deviceId);
        return deviceId;
    }

    /**
     * Finds a public method with one int parameter by name on the manager's runtime class and
     * calls it with the slot index. A missing method throws NoSuchMethodException to the caller,
     * and a null result comes back as null.
     */
    private static String getDoubleImei(TelephonyManager telephonyMgr, String predictedMethodName, int slotID) throws Exception {
        String imei = null;
        Class<?> telephonyClass = Class.forName(telephonyMgr.getClass().getName());
        Method method = telephonyClass.getMethod(predictedMethodName, int.class);
        Object result = method.invoke(telephonyMgr, slotID);
        if (result != null) {
            imei = result.toString();
        }
        return imei;
    }


    @Deprecated
    public static String getLocalMacAddress(Context context) {
        // Starts from the placeholder, so any failure below leaves it in place. Examples are no
        // IPv4 address found, which makes getByInetAddress fail on null, and a null hardware
        // address.
        String macSerial = "02:00:00:00:00:00";
        try {
            byte[] binary = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < binary.length; i++) {
                if (i != 0) buf.append(':');
                String s = Integer.toHexString(binary[i] & 0xFF);
                // Pads single hex digits, so byte 0x0A becomes "0a" before the upper-casing below.
                buf.append(s.length() == 1 ? 0 + s : s);
            }
            macSerial = buf.toString().toUpperCase();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(macSerial)) {
            return "";
        }
        // Colons are removed, so the placeholder comes back as the twelve digits "020000000000".
        return macSerial.replace(":", "");
    }

    public static String getMacAddr() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0 is read, and the first match returns whether or
                // not it has an address.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] array = intf.getHardwareAddress();
                if (array == null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte is formatted as two upper-case hex digits plus a colon. The trailing
                // colon is cut and then all colons are removed, so bytes 0xA1 and 0x05 give
                // "A105".
                for (byte b : array) buf.append(String.format("%02X:", b));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString().replaceAll(":", "");
            }
        } catch (Exception ex) {
            // Failures and a missing wlan0 return the placeholder with its colons, unlike the
            // colon-free result on success.
            return "02:00:00:00:00:00";
        }
        return "02:00:00:00:00:00";
    }

    private static InetAddress getLocalInetAddress() {

        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();

            // The labeled break leaves both loops at the first non-loopback address whose text has
            // no colon, which is the first IPv4 address.
            search:
            while (en_netInterface.hasMoreElements()) {
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break search;
                    // Reset so that null is returned when no address qualifies, instead of the
                    // last one seen.
                    ip = null;
                }
            }
        } catch (SocketException e) {

            e.printStackTrace();
        }

        return ip;

    }


    public static String getLanguage(Context context) {

        // Uses Configuration.locale and gives a language code such as "zh" or "en".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static int getOsVersion() {

        return android.os.Build.VERSION.SDK_INT;

    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getIMEI(Context ctx) {         // TEL
        String deviceId = "";
        try {
            TelephonyManager telephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 29 (Q) on, neither call is made and "" is returned. API 26 to 28 use
            // getImei, and older levels use getDeviceId.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = telephonyMgr.getImei();
                } else {
                    deviceId = telephonyMgr.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

}
