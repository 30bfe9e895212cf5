package com.jalvanor.xlkp.testing;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The device's part: every device has an ANDROID_ID, which Robolectric's settings leave unset.
 * Enabled in robolectric.properties (shadows=).
 */
@Implements(Settings.Secure.class)
public class ShadowDeviceSecure extends ShadowSettings.ShadowSecure {
    /**
     * A fixed value, so every run sees the same id.
     */
    static final String ANDROID_ID = "9774d56d682e549c";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        // A value set through Robolectric's settings still wins; only an unset ANDROID_ID gets the
        // constant.
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
