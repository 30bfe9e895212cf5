package com.lanmevel.uamodule.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class UAVs {

    /**
     * Shared cache for getInstance; null means the next getInstance call builds and measures a
     * fresh instance.
     */
    private static UAVs mUAVs;

    /**
     * Content URI for the telephony preferred-APN table; within this class it is only returned by
     * getPreferredApnUri.
     */
    public static final String PREFERRED_APN_URI = "content://telephony/carriers/preferapn";

    /** 是否是模拟器 */
    private boolean simulator;

    /** 是否为代理IP */
    private boolean proxy_server;

    /** 代理IP类型 */
    private String proxy_type;

    /** 代理IP地址 */
    private String proxy_address;
    /** 设备总内存 */
    private String device_memory;
    /** 浏览器类型 */
    private String browser_type;
    /** 浏览器UA */
    private String browser_ua;
    /** 浏览器版本号 */
    private String browser_version;

    /** 是否 ROOT */
    private boolean root;

    /** 请求来源 */
    private String request_source;


    public boolean isSimulator() {
        return simulator;
    }

    public void setSimulator(boolean simulator) {
        this.simulator = simulator;
    }

    public boolean isProxy_server() {
        return proxy_server;
    }

    public void setProxy_server(boolean proxy_server) {
        this.proxy_server = proxy_server;
    }

    public String getProxy_type() {
        return proxy_type;
    }

    public void setProxy_type(String proxy_type) {
        this.proxy_type = proxy_type;
    }

    public String getProxy_address() {
        return proxy_address;
    }

    public void setProxy_address(String proxy_address) {
        this.proxy_address = proxy_address;
    }

    public String getDevice_memory() {
        return device_memory;
    }

    public void setDevice_memory(String device_memory) {
        this.device_memory = device_memory;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public static UAVs getmUAVs() {
        return mUAVs;
    }

    public static void setmUAVs(UAVs mUAVs) {
        UAVs.mUAVs = mUAVs;
    }

    public String getBrowser_version() {
        return browser_version;
    }

    public void setBrowser_version(String browser_version) {
        this.browser_version = browser_version;
    }

    public String getBrowser_ua() {
        return browser_ua;
    }

    public void setBrowser_ua(String browser_ua) {
        this.browser_ua = browser_ua;
    }

    public String getBrowser_type() {
        return browser_type;
    }

    public void setBrowser_type(String browser_type) {
        this.browser_type = browser_type;
    }
    public String getRequest_source() {
        return request_source;
    }

    public void setRequest_source(String request_source) {
        this.request_source = request_source;
    }

    /**
     * The measurements happen only when the cache is null, so the context is read only on that
     * call, for the connectivity service and the memory reading.
     */
    public static UAVs getInstance(Context context) {
        if (mUAVs == null) {
            mUAVs = new UAVs();
            mUAVs.setSimulator(isEmulator(context));
            // A non-empty default proxy host counts as a proxy; Proxy.getDefaultHost can return
            // null, which TextUtils.isEmpty treats as empty.
            mUAVs.setProxy_server(!TextUtils.isEmpty(Proxy.getDefaultHost()));

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // 无网络连接时没有 APN 信息
            String apn = activeNetwork == null ? null : activeNetwork.getExtraInfo();
            // proxy_type holds the active network's extra info, which may be null.
            mUAVs.setProxy_type(apn);
            // An empty string rather than null when no proxy host is set, so with no host,
            // proxy_address reads back as "" and proxy_server is false.
            mUAVs.setProxy_address(TextUtils.isEmpty(Proxy.getDefaultHost()) ? "" : Proxy.getDefaultHost());
            mUAVs.setDevice_memory(getTotalMemory(context));
            mUAVs.setRoot(Root());
        }
        return mUAVs;
    }

    /**
     * Returns true as soon as one of the two directories has a file named su that also passes
     * isCanExecute. It returns false when neither does, including when the files are missing.
     */
    public static boolean Root() {
        final String kSuSearchPaths[] = {"/system/bin/", "/system/xbin/"};
        for (int i = 0; i < kSuSearchPaths.length; i++) {
            File f = new File(kSuSearchPaths[i] + "su");
            if (f.exists() && isCanExecute(kSuSearchPaths[i] + "su")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs ls -l on the path and reads only the first output line. In that permission string,
     * index 3 is the owner execute position, so 's' or 'x' there, as in -rwsr-xr-x, counts as
     * executable.
     */
    private static boolean isCanExecute(String filePath) {
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("ls -l " + filePath);
            // 获取返回内容
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    p.getInputStream()));
            String str = in.readLine();
            // Output that is missing or shorter than four characters falls through to false, an
            // IOException also gives false, and the finally block destroys the process in every
            // case.
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }

    /**
     * Reads the first line of /proc/meminfo and splits it on whitespace into label, value and
     * unit, e.g. "MemTotal: 3842312 kB" gives fields[1] = "3842312" and a result of "3842312kB".
     */
    public static String getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String[] fields = new String[0];
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            String firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            // Each token is then logged with the whole first line as the log tag.
            fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, "====" + num + "\t");
            }
            // fields[1]是MemTotal的值，将其从字符串转换成Integer。
            Integer.valueOf(fields[1]).intValue();
            bufferedReader.close();
        } catch (IOException e) {
        }
        System.out.println("总运存----->" + fields[1] + "kB");
        return fields[1] + "kB";

    }

    /**
     * Treats the device as an emulator if any one build constant matches: a fingerprint starting
     * with generic or containing vbox or test-keys, an emulator model or manufacturer string, a
     * generic brand together with a generic device, or the google_sdk product. Only the vbox and
     * test-keys checks ignore case, since they run after toLowerCase.
     */
    public static boolean isEmulator(Context context) {
        return (Build.FINGERPRINT.startsWith("generic"))
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * Calls the static android.os.SystemProperties.get(String) through reflection; the Class
     * object is passed as the receiver, which a static invocation ignores. A missing class or
     * method and any invocation failure propagate as the declared Exception.
     */
    private static String getSystemProperty(String propName) throws Exception {
        Class clazz = Class.forName("android.os.SystemProperties");//通过Class类的静态方法获取Class对象
        Method getSystemProperty = clazz.getMethod("get",
                new Class[]{String.class});
        return (String) getSystemProperty.invoke(clazz, new Object[]{propName}); //调用get方法
    }


    // 判断IMEI是否为空
    public static boolean flagIMEI(Context context) {
        boolean flag = false;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);//获取设备信息的服务对象
        // getDeviceId needs the phone-state permission and throws a SecurityException without it.
        String deviceId = tm.getDeviceId(); //获取设备唯一标识
        // True for a null id or for the exact string compared here; any other value, including
        // other placeholder strings, gives false.
        if (deviceId == null || deviceId.equals("000000000000000")) {
            flag = true;
        }
        return flag;
    }

    public static String getPreferredApnUri() {
        return PREFERRED_APN_URI;
    }
}
