package sdk.loader.base.crash;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception, then passes it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;

    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("WZCQ-LOG", "uncaught exception in " + thread.getName() + " (" + context.getPackageName() + ")", throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
