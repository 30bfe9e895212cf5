/*
 * Builds analytics event payloads and posts them, and obtains or refreshes the session id stored
 * on the UaManager singleton. Click and cursor events flow through ClickDetails, which first links
 * the event to the previous one via setEvents, then wraps it with environment data (app, device,
 * network) and user data and posts the map to COUNT_BTN. setEvents reads and overwrites the
 * previous event id, page id and start time held by UaManager, so each call chains to the one
 * before it. The session calls post the anonymous id and store the returned session id only on a
 * successful result.
 */
package com.lanmevel.uamodule.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanmevel.uamodule.UaManager;
import com.lanmevel.uamodule.bean.RequestUtils;
import com.lanmevel.uamodule.bean.UADataApp;
import com.lanmevel.uamodule.bean.UADataContent;
import com.lanmevel.uamodule.bean.UADataDevice;
import com.lanmevel.uamodule.bean.UADataEvents;
import com.lanmevel.uamodule.bean.UADataNetwork;
import com.lanmevel.uamodule.bean.UADataUser;
import com.lanmevel.uamodule.bean.output.CreateSessionOutput;
import com.lanmevel.uamodule.bean.output.UARecommend;
import com.zh.networkframe.impl.RequestResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UACountUtil {
    private static String TAG = "UACountUtil";

    /**
     * 点击事件打点
     */
    public static void NewCountBtn(String event_id, String page_id, String event_level,
                                   String entrance_para, String bs_para, String event_type) {
        // Uses the context held by UaManager, so UaManager must already have one.
        NewCountBtn(event_id, page_id, event_level, entrance_para, bs_para, event_type, UaManager.getInstance().getContext());
    }

    public static void NewCountBtn(String event_id, String page_id, String event_level,
                                   String entrance_para, String bs_para, String event_type, Context context) {
        // Any exception thrown synchronously while building or handing off the event is printed
        // and swallowed, so tracking never reaches the caller as an error.
        try {
            UADataEvents eventBean = new UADataEvents();
            eventBean.setEvent_id(event_id);
            eventBean.setPage_id(page_id);
            eventBean.setEvent_level(event_level);
            eventBean.setEntrance_para(entrance_para);
            eventBean.setBs_para(bs_para);
            eventBean.setEvent_type(event_type);
            // end_time is stamped now; setEvents later stores it as the start time of the next
            // event.
            eventBean.setEnd_time(System.currentTimeMillis());
            CountNewClick(eventBean, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新打点 事件入口UADataEvents
     *
     * @param dataEvents
     */
    public static void CountNewClick(UADataEvents dataEvents) {
        ClickDetails(dataEvents, UaManager.getInstance().getContext(), false);
    }

    public static void CountNewClick(UADataEvents dataEvents, Context context) {
        ClickDetails(dataEvents, context, false);
    }

    private static UARecommend mRecommend;

    /**
     * 新打点 请求参数处理
     */
    private static void ClickDetails(final UADataEvents dataEvents, Context context, boolean isfull) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Runs before the map is sent so the event already carries its previous-event links; it
        // also advances the shared chain, so each event should pass through here exactly once.
        setEvents(dataEvents);
        map.put("environment", setEnviroment(context));
        map.put("event", dataEvents);
        map.put("user_Info", setUserInfo());
        // The success callback only runs the listener's default handling; the response body is not
        // inspected.
        RequestUtils.getInstance().getDataPath(UaConstantUrl.COUNT_BTN, map, UaConstantUrl.POST, new RequestResultListener() {

            @Override
            public void transferSuccess(String code, String result) {
                super.transferSuccess(code, result);
            }
        });
    }


    /**
     * UADataApp对象，应用信息
     *
     * @return
     */
    private static UADataApp setAppInfo(Context context) {
        UADataApp mUADataApp = new UADataApp();
        // App identity comes from static UaManager fields and the version from CommonUtil.
        mUADataApp.setApp_id(UaManager.appId);
        mUADataApp.setApp_name(UaManager.appName);
        mUADataApp.setBig_app_id(UaManager.bigAppId);
        mUADataApp.setBig_app_name(UaManager.bigAppName);
        mUADataApp.setPlatform("2");
        mUADataApp.setVersion(CommonUtil.getVersion(context));
        return mUADataApp;
    }

    /**
     * UADataDevice对象，设备设施
     *
     * @return
     */
    private static UADataDevice setDeviceInfo(Context context) {
        UADataDevice dataDevice = new UADataDevice();
        dataDevice.setDevice_id(UaManager.getInstance().getDeviceId());
        dataDevice.setDevice_key("ANDROIDID");
        dataDevice.setOs("ANDROID");
        dataDevice.setOs_version(DeviceInfo.getPhoneVersion());
        dataDevice.setManufacturer(Build.BRAND);
        dataDevice.setModel(DeviceInfo.getPhoneType());
        // Screen size comes from the current display metrics in pixels, e.g. a 1080x2340 portrait
        // display gives width "1080" and height "2340".
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        dataDevice.setScreen_height(String.valueOf(mDisplayMetrics.heightPixels));
        dataDevice.setScreen_width(String.valueOf(mDisplayMetrics.widthPixels));
        return dataDevice;
    }


    /**
     * UADataNetwork对象，网络信息
     *
     * @param context
     * @return
     */
    private static UADataNetwork setNetWorkInfo(Context context) {
        UADataNetwork dataNetwork = new UADataNetwork();
        dataNetwork.setCarrier(CommonUtil.operator(context));
        // networkType returns "2" for Wi-Fi, "1" for any other connected network and "0" with
        // none; only "2" sets wifi to "true", so mobile data gives type "1" with wifi "false".
        if ("2".equals(networkType(context))) {
            dataNetwork.setNetwork_type(networkType(context));
            dataNetwork.setWifi("true");
        } else {
            dataNetwork.setNetwork_type(networkType(context));
            dataNetwork.setWifi("false");
        }
        dataNetwork.setWifi_bssid(CommonUtil.getConnectedWifiMacAddress(context));
        dataNetwork.setWifi_ssid(CommonUtil.getWifiName(context));
        return dataNetwork;
    }

    /**
     * UADataEvents 设置事件上一个喝停留时长
     */
    private static void setEvents(UADataEvents eventsBean) {
        UaManager mUaManager = UaManager.getInstance();
        // Null or empty previous values are sent as empty strings rather than omitted.
        if (!TextUtils.isEmpty(mUaManager.getUaPreviousEvents())) {
            eventsBean.setPrevious_event_id(mUaManager.getUaPreviousEvents());
        } else {
            eventsBean.setPrevious_event_id("");
        }
        if (!TextUtils.isEmpty(mUaManager.getUaPreviousEventsPage())) {
            eventsBean.setPrevious_page_id(mUaManager.getUaPreviousEventsPage());//设置上一个event的的页面ID
        } else {
            eventsBean.setPrevious_page_id("");
        }
        // Example: previous event ended at 1000 and this one at 1500 gives start_time 1000; a
        // stored time of 0 (no prior event) or one equal to 1500 gives 0.
        if (mUaManager.getUaStartTime() > 0) {//保存的上次结束时间有值&&开始和结束时间不一致
            if (mUaManager.getUaStartTime() != eventsBean.getEnd_time()) {
                eventsBean.setStart_time(mUaManager.getUaStartTime());//设置本次进入event的开始时间
            } else {
                eventsBean.setStart_time(0L);
            }
        } else {
            eventsBean.setStart_time(0L);
        }
        // State is overwritten only after it was read above, so the next event links back to this
        // one.
        mUaManager.setUaPreviousEvents(eventsBean.getEvent_id());
        mUaManager.setUaPreviousEventsPage(eventsBean.getPage_id());
        mUaManager.setUaStartTime(eventsBean.getEnd_time());
    }
    /**
     * UADataUsers用户对象
     */
    private static UADataUser setUserInfo() {
        UADataUser mUser = new UADataUser();
        mUser.setDchannel(UaManager.Originalchannel);
        // A null token is sent as an empty string; user_id is always empty in this payload.
        if (UaManager.getInstance().getToken() == null) {
            mUser.setToken("");
        } else {
            mUser.setToken(UaManager.getInstance().getToken());
        }
        mUser.setUser_id("");
        return mUser;
    }

    /**
     * 添加环境变量 UADataContent对象
     */
    private static UADataContent setEnviroment(Context context) {
        UADataContent mContent = new UADataContent();
        mContent.setApp_info(setAppInfo(context));
        mContent.setDevice_info(setDeviceInfo(context));
        mContent.setNetwork(setNetWorkInfo(context));
        return mContent;
    }

    /**
     * 获取网络状态
     */
    private static String networkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                //wifi网络环境
                return "2";
            } else {
                //手机网络环境
                return "1";
            }
        } else {
            //当前没有网络连接
            return "0";
        }
    }

    /**
     * 光标触点打点
     * String id, View v, boolean hasFocus
     */
    public static void onFocusChange(String id, View v, boolean hasFocus) {
        UaManager.getInstance().onFocusChange(id, v, hasFocus);
    }

    /**
     * String id, CharSequence text, int start,
     * int before, int count
     */
    //TextWatcher/onTextChanged
    public static void onTextChanged(String id, CharSequence text, int start, int before, int count) {
        // text must not be null, since it is converted with toString before forwarding.
        UaManager.getInstance().onTextChanged(id, text.toString(), start, before, count);
    }

    /**
     * 光标触点打点
     */
    public static void submitCursorData(String event_id, String pageId, String extra) {
        // Only event id, page id and end time are set; the remaining event fields go out unset.
        UADataEvents eventBean = new UADataEvents();
        eventBean.setEvent_id(event_id);
        eventBean.setPage_id(pageId);
        eventBean.setEnd_time(System.currentTimeMillis());
        ClickDetails(eventBean, UaManager.getInstance().getContext(), true);
    }

    /**
     * 获取sessionId
     */
    public static void getSessionId() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The session is keyed by the anonymous id from UaManager, not by the device id used in
        // event payloads.
        map.put("deviceNo", UaManager.getInstance().getAnonymousId());
        RequestUtils.getInstance().getDataPath(UaConstantUrl.GET_SESSION_ID, map, UaConstantUrl.POST, new RequestResultListener() {

            @Override
            public void transferSuccess(String code, String result) {
                super.transferSuccess(code, result);
                // The response must parse to an object with a result part; on success it also
                // needs data.sessionInfo, otherwise a NullPointerException is thrown inside the
                // callback.
                CreateSessionOutput createSessionOutput = JSONObject.parseObject(result, CreateSessionOutput.class);
                if (createSessionOutput.getResult().isSuccess()) {
                    UaManager.getInstance().setSessionId(createSessionOutput.getData().getSessionInfo().getSessionId());
                }
            }
        });
    }

    /**
     * 重置sessionId
     */
    public static void resetSessionId() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceNo", UaManager.getInstance().getAnonymousId());
        // Sends the current session id alongside the anonymous id; the reply is handled exactly as
        // in getSessionId.
        map.put("sessionId", UaManager.getInstance().getSessionId());
        RequestUtils.getInstance().getDataPath(UaConstantUrl.RESET_SESSION_ID, map, UaConstantUrl.POST, new RequestResultListener() {

            @Override
            public void transferSuccess(String code, String result) {
                super.transferSuccess(code, result);
                CreateSessionOutput createSessionOutput = JSONObject.parseObject(result, CreateSessionOutput.class);
                if (createSessionOutput.getResult().isSuccess()) {
                    UaManager.getInstance().setSessionId(createSessionOutput.getData().getSessionInfo().getSessionId());
                }
            }
        });
    }

    /**
     * Clears only the stored user id and phone; the session id and token are left as they are.
     */
    public static void loginOut() {
        UaManager.getInstance().setUserId("");
        UaManager.getInstance().setUserTel("");
    }

    /**
     * 新增AB-test信息
     */
    public static void setTestAB(HashMap<String, Object> testAB) {
        // The single map is wrapped in a list so the message is a one-element JSON array, e.g.
        // {"g":"b"} becomes [{"g":"b"}].
        List<HashMap<String, Object>> testABList = new ArrayList<>();
        testABList.add(testAB);
        String testABmsg = JSON.toJSONString(testABList);
        UaManager.getInstance().setTestABmsg(testABmsg);
        Log.v("abtest", testABmsg);
    }

}
