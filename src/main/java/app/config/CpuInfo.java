package app.config;

import app.state.LoadResult;

/**
 * Shared state of the launcher: the chosen game, the installed versions that the game queries,
 * and the update loader's state and step flags.
 */
public class CpuInfo {
    /** "WZ" or "HJ", chosen in ChangeVersionActivity. */
    public static String gameName;
    public static String packageName;
    /** The installed APK's version name. */
    public static String versionName;
    public static String apkVersion;
    public static String curAbi;
    public static String defaultPackageName;
    public static int commonLibVersion;
    /** The version config's text, as the server sent it. */
    public static String serverConfigData;

    public static LoadResult loadState;
    public static LoadResult loadResult;

    /** Set when the download window shows (message 12); no step after the necessary resources starts before. */
    public static boolean ready;
    public static boolean versionLoaded;
    public static boolean necessaryResLoaded;
    public static boolean assetsCopied;
    public static boolean sourceApkUnzipped;
    public static boolean soLoaded;
    public static boolean extraStepDone;

    /** The loader task's progress past which progressReached is set (message 110). */
    public static float progressThreshold = 0.99F;
    public static boolean progressReached;
}
