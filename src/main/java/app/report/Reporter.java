package app.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.config.PatchConfig;
import app.util.DebugLog;
import app.util.VersionUtils;

/**
 * Reports the loader's progress to the log, and hands a repeated launch back to the open screen.
 */
public class Reporter {

    /**
     * A second loading screen while one is open: brings the open one (or the game, once it is
     * open) to the front.
     */
    public static void handleRepeatOpen(Context context, Class<?> mainActivityClass) {
        Class<?> open = ((Activity) context).isFinishing() ? mainActivityClass : context.getClass();
        Intent intent = new Intent(context, open);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Reports the patches now installed; the extra step is then done (message 30). */
    public static void report(Activity activity, Handler handler) {
        DebugLog.log("patch installed: " + VersionUtils.readVersion(activity) + ", patchVersion " + PatchConfig.patchVersion);
        handler.sendEmptyMessage(30);
    }
}
