/*
 * Wraps one private SharedPreferences file with typed put and get helpers plus contains, remove,
 * clear and getAll. Each call looks the file up again through the context held by UaManager, so
 * UaManager must have its context before any call. Writes go through commit, which writes
 * synchronously on the calling thread, and its success flag is ignored.
 */
package com.lanmevel.uamodule.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmevel.uamodule.UaManager;

import java.util.HashMap;

public class SPUtils {
    /**
     * 保存在手机里面的文件名
     */
    private static final String SHARED_FILE = "share_file";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param key
     * @param object
     */
    public static void put(String key, Object object) {

        SharedPreferences sp = UaManager.getInstance().getContext().getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The value's runtime type picks the editor method; Double, String and any other type fall
        // through to toString, so put("k", 1.5d) stores the string "1.5", and a null object throws
        // NullPointerException.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        editor.commit();
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = UaManager.getInstance().getContext().getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);

        // The default's type chooses the getter, so it must match how the key was stored: reading
        // a key saved as a String with an Integer default throws ClassCastException from
        // SharedPreferences. A null default throws NullPointerException in the toString branch.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return sp.getString(key, defaultObject.toString());
        }
    }

    /**
     * 判断sharedPreference是否有该文件key值
     *
     * @param key
     * @return
     */
    public static boolean contains(String key) {
        SharedPreferences sp = UaManager.getInstance().getContext().getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 移除某一个key值
     *
     * @param key
     */
    public static void remove(String key) {
        SharedPreferences sp = UaManager.getInstance().getContext().getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The contains check only skips the editor call for an absent key; commit still runs
        // either way.
        if (sp.contains(key)) {
            editor.remove(key);
        }
        editor.commit();
    }


    /**
     * 清空所有数据
     *
     */
    public static void clear() {
        SharedPreferences sp = UaManager.getInstance().getContext().getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        // clear empties every key in this preference file, not only the ones written through put.
        editor.clear();
        editor.commit();
    }


    /**
     * 获取存储的所有值
     *
     * @return
     */

    public static HashMap<String, ?> getAll() {

        SharedPreferences sp = UaManager.getInstance().getContext().getSharedPreferences(SHARED_FILE, Context.MODE_PRIVATE);
        return (HashMap<String, ?>) sp.getAll();
    }

}
