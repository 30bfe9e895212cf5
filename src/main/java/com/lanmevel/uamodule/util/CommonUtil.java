/*
 * Static helpers read the app's version name, the SIM operator's name, and the connected wifi's
 * BSSID and SSID from system services. Each one handles its own failures, so a value that can't be
 * read comes back as a result rather than as an exception. The two wifi helpers share wifiInfo,
 * which yields null on any failure.
 */
package com.lanmevel.uamodule.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * App and network facts for the event environment. Each returns "" when the fact can't be read.
 */
public class CommonUtil {

    public static String getVersion(Context context) {
        try {
            // versionName can be null when the manifest sets none, hence the null check; an
            // unknown package name lands in the catch.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The SIM operator's name, e.g. 中国移动.
     */
    public static String operator(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService can return null on a device without telephony, and that case is
            // turned into the same result as a null name.
            String name = manager == null ? null : manager.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getConnectedWifiMacAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /**
     * The connected wifi's SSID without the quotes Android puts around it.
     */
    public static String getWifiName(Context context) {
        WifiInfo info = wifiInfo(context);
        // Every double quote is removed, not only the outer pair. An SSID reported as Cafe wrapped
        // in quotes comes back as Cafe, and a quote inside a name is dropped too.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    private static WifiInfo wifiInfo(Context context) {
        try {
            // WifiManager is taken from the application context so that it does not keep a
            // reference to an Activity passed in as context.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return manager == null ? null : manager.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
