package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Message;

import app.config.CpuInfo;
import app.loader.UpdateManager;
import my.alvinex.common.utility.CPUFrameworkHelper;
import sdk.loader.base.util.PrefUtils;

/**
 * Versions of the installed APK and patches, and the loader's error report.
 */
public class VersionUtils {

    /**
     * Records the installed APK version; after an APK update the patches of the old one no longer
     * count as installed.
     */
    public static void checkVersion(Context context) {
        String versionName = getVersionName(context);
        if (!versionName.equals(PrefUtils.get(context, "conf", "apk_version", ""))) {
            PrefUtils.put(context, "conf", "apk_version", versionName);
            PrefUtils.put(context, "conf", "patch_version", "0");
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Fills the values that the game reads through MainActivityBase's getters. */
    public static void update(Context context) {
        CpuInfo.apkVersion = getVersionName(context);
        CpuInfo.defaultPackageName = context.getPackageName();
        if (CPUFrameworkHelper.isArm64Cpu()) {
            CpuInfo.curAbi = "arm64-v8a";
        } else if (CPUFrameworkHelper.isArm7Compatible()) {
            CpuInfo.curAbi = "armeabi-v7a";
        } else if (CPUFrameworkHelper.isArmCpu()) {
            CpuInfo.curAbi = "armeabi";
        } else if (CPUFrameworkHelper.isX86_64Cpu()) {
            CpuInfo.curAbi = "x86_64";
        } else if (CPUFrameworkHelper.isX86Cpu()) {
            CpuInfo.curAbi = "x86";
        } else if (CPUFrameworkHelper.isMips64Cpu()) {
            CpuInfo.curAbi = "mips64";
        } else if (CPUFrameworkHelper.isMipsCpu()) {
            CpuInfo.curAbi = "mips";
        }
    }

    /**
     * Compares dotted versions part by part as numbers: -1, 0 or 1. A missing part counts as 0,
     * so "1.2" equals "1.2.0"; a null version counts as "0".
     */
    public static int compareVersions(String first, String second) {
        String[] a = (first == null ? "0" : first).split("\\.");
        String[] b = (second == null ? "0" : second).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parsePart(a[i]) : 0;
            long y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The version of the patches installed for this APK, "0" when none is. */
    public static String readVersion(Context context) {
        return (String) PrefUtils.get(context, "conf", "patch_version", "0");
    }

    /** Shows the error window with code and detail (message 100). */
    public static void reportError(int code, String detail) {
        DebugLog.log("error " + code + ": " + detail);
        Message message = UpdateManager.handler.obtainMessage(100, code, 0, detail);
        UpdateManager.handler.sendMessage(message);
    }
}
