/*
 * Static helpers for pasted or copied text: finding the first line that holds a CJK ideograph,
 * locating the n-th currency marker, and putting plain text on the system clipboard.
 */
package com.jalvanor.openad.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardUtil {


    /**
     * Splits only on "\n", so a "\r" before a newline stays on the returned line. The pattern
     * matches one character in U+4E00..U+9FA5, the same range isChinese uses. For example "ab\n价格
     * 9\nx" yields "价格 9", and text with no such character yields "".
     */
    public static String getTitle (String sb) {
        Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
        String[] result = sb.split("\n");
        for (int i = 0; i < result.length; i++) {
            Matcher mat = pat.matcher(result[i]);
            if (mat.find()) {
                return result[i];
            }
        }
        return "";
    }

    /**
     * Returns the 1-based position just after the count-th '¥' or '$'. For "a$b$c" with count 2,
     * the marker is at index 3, so the result is 4. It returns 1 when there are fewer markers, and
     * also for count 0, because k already equals 0 at the first character.
     */
    public static int getPosition(String string, int count) {
        int k = 0;
        char[] arg = string.toCharArray();
        for (int i = 0; i < arg.length; i++) {
            int m = i + 1;
            if (arg[i] == '¥' || arg[i] == '$') {
                k = k + 1;
            }
            if (k == count) {
                return m;
            }
        }
        return 1;
    }

    /**
     * Any exception, including one from a null context, gives false instead of propagating.
     */
    public static boolean  copy(String copyStr, Context context) {
        try {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager)  context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText(null, copyStr);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

}
