/*
 * Two process-wide static slots, one holding a ValueCallback for a single Uri and one for a Uri
 * array. Each setter overwrites its slot and each getter returns the last value stored, which is
 * null until something is set.
 */
package com.jalvanor.core.util;

import android.net.Uri;
import android.webkit.ValueCallback;

public class ConstantUtils {
    //    低版本
    public static ValueCallback<Uri> mUploadMessage;
    //    高版本
    public static ValueCallback<Uri[]> mFilePathCallback;

    public static ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public static void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        ConstantUtils.mUploadMessage = mUploadMessage;
    }

    public static ValueCallback<Uri[]> getmFilePathCallback() {
        return mFilePathCallback;
    }

    public static void setmFilePathCallback(ValueCallback<Uri[]> mFilePathCallback) {
        ConstantUtils.mFilePathCallback = mFilePathCallback;
    }
}
