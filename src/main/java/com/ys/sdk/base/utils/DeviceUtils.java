/*
 * Reads device and package facts. Each method returns an empty value instead of null, and none of
 * them throws.
 */
package com.ys.sdk.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings may return null; the empty string keeps the device request value non-null.
        return androidId == null ? "" : androidId;
    }

    /**
     * The IMEI, or "" when it may not be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        // Reading the IMEI needs a phone permission and throws on newer Android versions; the
        // catch turns any failure into "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getGameVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 is returned when the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getGameVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Flag 0 asks only for the basic package info. A lookup failure is logged and gives null,
     * which the two callers turn into 0 or "".
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
