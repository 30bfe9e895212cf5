/*
 * Reads device identity and build facts from Android system services and Build constants.
 * getDeviceId falls back from the telephony id to ANDROID_ID, while deviceInfoParams takes its id
 * from UaManager instead of calling getDeviceId.
 */
package com.lanmevel.uamodule.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanmevel.uamodule.UaManager;

public class DeviceInfo {
    /**
     * 获取设备deviceId，为空时使用ANDROID_ID
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission; without it Android
        // throws SecurityException, which this method does not catch.
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String deviceId = TelephonyMgr.getDeviceId();
        // A null or empty telephony id switches to the ANDROID_ID secure setting.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * 手机型号
     *
     * @return
     */
    public static String getPhoneType() {

        return Build.MODEL;
    }

    /**
     * 手机操作系统SDK版本
     *
     * @return
     */
    public static String getPhoneSystem() {
        // Build.VERSION.SDK is the API level as a string, e.g. "30"; getAndroidOSVersion parses
        // this same value.
        return Build.VERSION.SDK;
    }

    /**
     * 手机操作系统版本
     *
     * @return
     */
    public static String getPhoneVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 拼接设备信息的URL参数
     */
    public static String deviceInfoParams(Context context) {
        // Output has the form ?deviceId=X&phoneType=Y&phoneSystem=Z, with X taken from UaManager
        // and each value appended as it is, e.g. phoneSystem=30.
        StringBuffer params = new StringBuffer();
        params.append("?");
        params.append("deviceId");
        params.append("=");
        params.append(UaManager.getInstance().getDeviceId());
        params.append("&");
        params.append("phoneType");
        params.append("=");
        params.append(getPhoneType());
        params.append("&");
        params.append("phoneSystem");
        params.append("=");
        params.append(getPhoneSystem());
        return params.toString();
    }

    /**
     * 获取系统版本
     *
     * @return
     */
    public static int getAndroidOSVersion() {
        int osVersion;
        try {
            // Parses the string API level; a value that is not a number yields 0 instead of an
            // exception.
            osVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            osVersion = 0;
            e.printStackTrace();
        }
        return osVersion;
    }

    /**
     * 获取手机品牌
     *
     * @return
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }
}
