/*
 * Holds process-wide analytics state for a behavior-tracking module. This state covers app
 * identifiers set once by initua, user and session values, and a buffer of input-field events. A
 * single instance comes from getInstance, and initua must run first so that getContext has a
 * context to return. User id and phone fall back to SPUtils storage when the in-memory value is
 * empty. Focus and text-change callbacks append SubBehavior records to a shared list, which
 * getCursorBehaviorData drains into a Behavior, and the list is also reset whenever focus moves to
 * a field on a different page. A lifecycle callback counts started activities to notice foreground
 * and background transitions.
 */
package com.lanmevel.uamodule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lanmevel.uamodule.bean.Behavior;
import com.lanmevel.uamodule.bean.SubBehavior;
import com.lanmevel.uamodule.bean.UaCity;
import com.lanmevel.uamodule.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class UaManager {

    /**
     * Static and shared by every instance; it is set only by initua and read through getContext.
     */
    private static Context mContext;

    private static final String TAG = "UaManager";

    public static String appId;
    public static String appName;
    public static String bigAppId;
    public static String bigAppName;
    public static String Originalchannel;


    public static final int BEHAVIOR_TYPE_IN = 1;// in事件进行时设为1;
    public static final int BEHAVIOR_TYPE_OUT = 2;// in事件完成设为2;
    public static final int BEHAVIOR_TYPE_INPUT = 3;// 正在输入状态（TextChange text值变化时）3;


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile UaManager mgr = null;


    private String anonymousId = "";

    private String token;
    /**
     * userId	公司用户Id
     */
    private String userId;
    /**
     * userTel	当前用户手机号
     */
    private String userTel;

    private UaCity city;

    private String firstIDCard;

    /**
     * 上次埋点事件
     */
    private String uaPreviousEvents;
    /**
     * 上一次的页面名
     */
    private String uaPreviousEventsPage;


    private String uaPreviousUuid;
    /**
     * app 应用开始时间
     */
    private long uaStartTime;


    /**
     * 存储指纹的时间
     */
    private long wealth_preTime;
    /**
     * 储存的uuid
     */
    private String wealth_uuid;

    //页面sessionid
    private String SessionId = "";

    //服务推荐id
    private String recommendId = "";


    public UaManager() {

    }

    /**
     * Checks mgr once outside the lock and again inside it, so concurrent first calls create only
     * one instance; later calls return without locking.
     */
    public static UaManager getInstance() {
        UaManager m = mgr;
        if (mgr == null) {
            synchronized (UaManager.class) {
                m = mgr;
                if (mgr == null) {
                    m = new UaManager();
                    mgr = m;
                }
            }

        }
        return m;
    }

    public Context getContext() {
        if (mContext == null)
            throw new RuntimeException(" The UaManager field Context is null ,Please initialize the initUA method first");
        return mContext;

    }

    /**
     * Stores the context and app identifiers in static fields, then creates the singleton if
     * needed; call it before anything that uses getContext.
     */
    public static void initua(Context context, String appid, String appname, String bigName, String bigId, String ch) {
        mContext = context;
        appId = appid;
        appName = appname;
        bigAppId = bigId;
        bigAppName = bigName;
        Originalchannel = ch;

        UaManager.getInstance();
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public void setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
    }

    /**
     * Returns the cached id when non-empty; otherwise reloads it from SPUtils under ua_userid,
     * defaulting to an empty string, and caches that result.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = (String) SPUtils.get("ua_userid", "");
        }
        return userId;
    }

    /**
     * Persists the value under ua_userid; an empty value also resets the cached field, so the next
     * getUserId reads storage.
     */
    public void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            this.userId = "";
        }
        SPUtils.put("ua_userid", userId);
    }

    public String getUserTel() {
        if (TextUtils.isEmpty(userTel)) {
            userTel = (String) SPUtils.get("ua_userphone", "");
        }
        return userTel;
    }

    /**
     * Persists the value under ua_userphone; an empty value also resets the cached field, so the
     * next getUserTel reads storage.
     */
    public void setUserTel(String userTel) {
        if (TextUtils.isEmpty(userTel)) {
            this.userTel = "";
        }
        SPUtils.put("ua_userphone", userTel);
    }

    public UaCity getCity() {
        return city;
    }

    public void setCity(UaCity city) {
        this.city = city;
    }

    public String getFirstIDCard() {
        return firstIDCard;
    }

    public void setFirstIDCard(String firstIDCard) {
        this.firstIDCard = firstIDCard;
    }

    public String getUaPreviousEvents() {
        return uaPreviousEvents;
    }

    public void setUaPreviousEvents(String uaPreviousEvents) {
        this.uaPreviousEvents = uaPreviousEvents;
    }

    public String getUaPreviousEventsPage() {
        return uaPreviousEventsPage;
    }

    public void setUaPreviousEventsPage(String uaPreviousEventsPage) {
        this.uaPreviousEventsPage = uaPreviousEventsPage;
    }

    public long getUaStartTime() {
        return uaStartTime;
    }

    public void setUaStartTime(long uaStartTime) {
        this.uaStartTime = uaStartTime;
    }

    public long getWealth_preTime() {
        return wealth_preTime;
    }

    public void setWealth_preTime(long wealth_preTime) {
        this.wealth_preTime = wealth_preTime;
    }

    public String getWealth_uuid() {
        return wealth_uuid;
    }

    public void setWealth_uuid(String wealth_uuid) {
        this.wealth_uuid = wealth_uuid;
    }


    /**
     * Clears SPUtils storage; in-memory fields such as userId and userTel keep their current
     * values.
     */
    public void clearAll() {
        SPUtils.clear();
    }

    public void removeItem(String key) {
        SPUtils.remove(key);
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public String getUaPreviousUuid() {
        return uaPreviousUuid;
    }

    public void setUaPreviousUuid(String uaPreviousUuid) {
        this.uaPreviousUuid = uaPreviousUuid;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    private String testABmsg;

    public String getTestABmsg() {
        return testABmsg;
    }

    public void setTestABmsg(String testABmsg) {
        this.testABmsg = testABmsg;
    }

    private boolean isDebug;

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    private String deviceId = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Page prefix of the last focused field id, compared in onFocusChange to detect a page switch.
     */
    private String lastPager;

    /**
     * Buffer of recorded field events, appended by the focus and text callbacks and emptied by
     * getCursorBehaviorData or by a page switch.
     */
    private List<SubBehavior> mList = new ArrayList<>();

    private SubBehavior lastSubBehavior;

    private String lastId;

    /**
     * Only EditText views are recorded. The page is the id text before the first underscore, so id
     * login_phone gives page login, and an id without an underscore gives an empty page. Moving to
     * a different page clears the buffered events before the new one is added. Gaining focus
     * records an IN event and losing focus an OUT event, each carrying the field's current text.
     */
    public void onFocusChange(String id, View view, boolean hasfocus) {
        if (view != null && view instanceof EditText) {
            String pager = "";
            if (!TextUtils.isEmpty(id) && id.contains("_")) {
                pager = id.substring(0, id.indexOf("_"));
            }
            if (!pager.equals(lastPager) && !mList.isEmpty()) {
                mList.clear();
            }
            lastPager = pager;

            EditText etv = (EditText) view;
            if (hasfocus) {
                String content = "";
                if (etv.getText().toString() != null) {
                    content = etv.getText().toString();
                }

                onStartFocus(id, content);
            } else {
                String content = "";
                if (etv.getText().toString() != null) {
                    content = etv.getText().toString();
                }
                onEndLoseFocus(id, content);
            }

        }

    }

    /**
     * Appends an IN event with the current time, an empty change value and the full field text.
     */
    public void onStartFocus(String id, String content) {
        SubBehavior subBehavior = new SubBehavior(id, System.currentTimeMillis(), BEHAVIOR_TYPE_IN, "", content);
        mList.add(subBehavior);
        lastSubBehavior = subBehavior;
        lastId = id;
    }

    public void onEndLoseFocus(String id, String content) {
        SubBehavior subBehavior = new SubBehavior(id, System.currentTimeMillis(), BEHAVIOR_TYPE_OUT, "", content);
        mList.add(subBehavior);
        lastSubBehavior = subBehavior;
        lastId = id;

    }

    /**
     * Copies the buffer into a new list before clearing it, so the returned Behavior keeps its
     * events while later callbacks start a fresh batch.
     */
    public Behavior getCursorBehaviorData() {
        List<SubBehavior> tempList = new ArrayList<>();
        tempList.addAll(mList);
        if (!mList.isEmpty()) {
            mList.clear();
        }

        Behavior mBehavior = new Behavior();
        mBehavior.setBehaviorlog(tempList);
        return mBehavior;

    }

    /**
     * 输入值发生变化
     */
    public void onTextChanged(String id, String content, int start, int before, int count) {
        // count - before is the net number of inserted characters. Zero or less means a deletion
        // or a same-length replacement, which is recorded with an empty change value; for example
        // start 2, before 1, count 1 gives 0.
        if (count - before <= 0) {
            SubBehavior subBehavior = new SubBehavior(id, System.currentTimeMillis(), BEHAVIOR_TYPE_INPUT, "", content);
            mList.add(subBehavior);
            lastSubBehavior = subBehavior;
            lastId = id;
        } else {
            // With empty content, an insertion records nothing.
            if (!TextUtils.isEmpty(content)) {
                // A positive net insert records the inserted text: content abcd with start 1 and
                // count 2 gives end 3 and change value bc. If the range falls outside content,
                // substring throws and no event is recorded.
                int end = count + start;
                try {
                    String changeValue = content.substring(start, end);
                    SubBehavior subBehavior = new SubBehavior(id, System.currentTimeMillis(), BEHAVIOR_TYPE_INPUT, changeValue, content);
                    mList.add(subBehavior);
                    lastSubBehavior = subBehavior;
                    lastId = id;
                } catch (Exception ex) {

                }
            }

        }

    }

    /**
     * Number of started activities minus stopped ones; only the callbacks below change it.
     */
    private int activityCount = 0;
    /**
     * Takes effect only once registered with an Application, and only the started and stopped
     * callbacks do anything.
     */
    public Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching zero means the last started activity has stopped, so the app has moved to
            // the background.
            activityCount--;
            if (activityCount == 0) {
                Log.v(TAG, "");
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Checked before incrementing, so the log fires only on the transition from no started
            // activities to one.
            if (activityCount == 0) {
                Log.v(TAG, "");
            }
            activityCount++;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    };

}
