/*
 * Static helpers that gather app and device identifiers for the SDK. Channel values come from the
 * name of a META-INF entry inside the installed APK. When that entry yields nothing, manifest
 * meta-data integers are used instead. The device id is first read from SharedPreferences,
 * otherwise taken from the telephony service or built from Build fields and random numbers. It is
 * then written back under the same key, so later calls return the stored value.
 * getSharedPrefString and putSharedPrefString share one preferences file, which is what makes that
 * caching work.
 */
package com.xy.adsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppInfoUtils {

    /**
     * Manifest meta-data key that getAppKeyFromMeta reads as an int when the APK entry gives no
     * value; it is public and non-final, so it can be reassigned before use.
     */
    public static String appKeyMetaName = "XOPENSDK_APPKEY";
    /**
     * Meta-data key that getAppId reads as an int for its fallback.
     */
    public static String aidMetaName = "AID";
    /**
     * Name searched for after META-INF/ in the APK by both readApkMeta methods, through
     * getChannelName and getChannelFromApk.
     */
    public static String channelMetaName = "xyychannel";

    /**
     * 读取APK中 META-INF/name 开头的文件名，按 "_" 分割后取第二段
     */
    public static String readApkMetaPartOne(Context context, String name) {
        String metaCode = "";
        String sourceDir = context.getApplicationInfo().sourceDir;
        String prefix = "META-INF/" + name;
        String meta = "";
        ZipFile zipFile = null;
        try {
            // If the APK cannot be opened, meta stays empty and the method returns "".
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                // The first matching entry in zip order wins; later entries with the same prefix
                // are ignored.
                if (entryName.startsWith(prefix)) {
                    meta = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: entry META-INF/xyychannel_123_456 splits into three parts and yields "123".
        // Fewer than three parts gives "": no matching entry leaves meta empty, and
        // META-INF/xyychannel_123_ also fails because split drops the trailing empty part. An
        // underscore inside name itself shifts the parts.
        String[] split = meta.split("_");
        if (split != null && split.length >= 3) {
            metaCode = split[1];
        }
        return metaCode;
    }

    /**
     * 读取APK中 META-INF/name 开头的文件名，按 "_" 分割后取第三段
     */
    public static String readApkMetaPartTwo(Context context, String name) {
        String metaCode = "";
        String sourceDir = context.getApplicationInfo().sourceDir;
        String prefix = "META-INF/" + name;
        String meta = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                if (entryName.startsWith(prefix)) {
                    meta = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = meta.split("_");
        if (split != null && split.length >= 3) {
            // Same split as readApkMetaPartOne, but this takes the third part, so
            // META-INF/xyychannel_123_456 yields "456".
            metaCode = split[2];
        }
        return metaCode;
    }

    /**
     * 获取APK的versionCode
     *
     * @param context     环境上下文
     * @param packageName 包名
     * @return 版本号
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        // Returns -1 for an empty name, a null PackageInfo or a package that isn't installed, so
        // callers can't tell these cases apart.
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            // 根据包名获取包信息
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo == null ? -1 : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String generateDeviceId() {
        // Starts with "35" and adds one digit per Build field, each being that string's length mod
        // 10, so a 12-character field gives 2; these 13 digits are fixed for a device.
        StringBuilder uniqueId = new StringBuilder("35");
        int maxDigits = 10;
        uniqueId.append(Build.BOARD.length() % maxDigits);
        uniqueId.append(Build.BRAND.length() % maxDigits);
        uniqueId.append(Build.CPU_ABI.length() % maxDigits);
        uniqueId.append(Build.DEVICE.length() % maxDigits);
        uniqueId.append(Build.DISPLAY.length() % maxDigits);
        uniqueId.append(Build.HOST.length() % maxDigits);
        uniqueId.append(Build.ID.length() % maxDigits);
        uniqueId.append(Build.MANUFACTURER.length() % maxDigits);
        uniqueId.append(Build.MODEL.length() % maxDigits);
        uniqueId.append(Build.PRODUCT.length() % maxDigits);
        uniqueId.append(Build.TAGS.length() % maxDigits);
        uniqueId.append(Build.TYPE.length() % maxDigits);
        uniqueId.append(Build.USER.length() % maxDigits);// 13 digits
        // Appends a time-seeded random int, which may be negative and add a minus sign, so each
        // call yields a different id; getImei stores the first one to keep it stable.
        uniqueId.append(new Random(System.currentTimeMillis()).nextInt());

        String id = uniqueId.toString();
        try {
            String string = Build.class.getField("SERIAL").get(null).toString();
            // The UUID takes the id string's hashCode as its high bits and the serial's hashCode
            // as its low bits; both ints are sign-extended to long.
            id = new UUID(id.hashCode(), string.hashCode()).toString();
        } catch (Exception e) {
            // Any failure reading SERIAL, including a null value that makes toString throw, falls
            // back to "serial" plus another random int.
            String string = new StringBuilder("serial").append(new Random(System.currentTimeMillis()).nextInt()).toString();
            id = new UUID(id.hashCode(), string.hashCode()).toString();
        }
        return id;
    }

    public static String getAppKeyFromMeta(Context context) {
        // The second underscore part of the APK channel entry takes priority over manifest
        // meta-data.
        String appkey = getChannelName(context);
        if (TextUtils.isEmpty(appkey)) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getInt returns 0 for a missing key, giving "0"; a null metaData throws
                // inside the try and leaves the empty channel value as the result.
                int appKey = applicationInfo.metaData.getInt(appKeyMetaName);
                appkey = appKey + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appkey;
    }

    public static String getChannelName(Context context) {
        return readApkMetaPartOne(context, channelMetaName);
    }

    public static String getChannelFromApk(Context context) {
        return readApkMetaPartTwo(context, channelMetaName);
    }

    public static String getAppId(Context context) {
        // Uses the third part of the same APK entry whose second part getAppKeyFromMeta reads.
        String aid = getChannelFromApk(context);
        if (TextUtils.isEmpty(aid)) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Unlike getAppKeyFromMeta, null metaData is checked here, and the result then
                // stays the empty APK value.
                if (applicationInfo.metaData != null) {
                    int appKey = applicationInfo.metaData.getInt(aidMetaName);
                    aid = (appKey + "");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return aid;
    }

    /**
     * 获取本地的app_version_code
     *
     * @param context 上下文
     * @return 本地的版本号
     */
    public static int getAppVersionCode(Context context) {
        return getPackageVersionCode(context, context.getPackageName());
    }

    public static String getImei(Context context) {
        String deviceId = "";
        if (context == null) {
            return "";
        }
        String preId = "";
        // A value saved by an earlier call is returned at once, so a generated id stays the same
        // across calls once stored.
        String imei = getSharedPrefString(context, "newimei", preId);
        if (!isBlankString(imei)) {
            return imei;
        }
        try {
            if (isBlankString(imei)) {
                // getDeviceId can throw, for example SecurityException without the phone-state
                // permission, or return null; both end up blank and fall through to generation.
                imei = getDeviceIdFromTelephony(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }
        try {
            if (isBlankString(imei)) {
                deviceId = generateDeviceId();
            } else {
                deviceId = imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only non-blank ids are saved; if generation also failed, "" is returned and the next
        // call tries again.
        if (!isBlankString(deviceId)) {
            saveImei(context, deviceId);
        }

        return deviceId;
    }

    /**
     * Synchronized on the class; any failure, including a missing package, returns "".
     */
    public static synchronized String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Reads from the "com.xylogin.token" file in private mode and returns the default on a
     * null context or any exception.
     */
    public static String getSharedPrefString(Context context, String key, String defaultValue) {
        if (null == context) {
            return defaultValue;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Uses the same file as getSharedPrefString. commit writes synchronously, and any exception is
     * swallowed, so the caller never learns that the write failed.
     */
    public static void putSharedPrefString(Context context, String key, String value) {
        if (null == context) {
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences("com.xylogin.token", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Only space, tab, CR and LF count as blank: " \t" is blank, while a form feed or a
     * non-breaking space makes the string non-blank.
     */
    public static boolean isBlankString(String str) {
        if (str == null || "".equals(str)) {
            return true;
        } else {
            for (int index = 0; index < str.length(); index++) {
                char c = str.charAt(index);
                if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                    continue;
                } else {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The "newimei" key must match the one getImei reads, or the stored id would never be found.
     */
    public static void saveImei(Context context, String imei) {
        putSharedPrefString(context, "newimei", imei);
    }

    public static String getDeviceIdFromTelephony(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives ""; getDeviceId itself may still return null.
        return telephonyManager != null ? telephonyManager.getDeviceId() : "";
    }
}
