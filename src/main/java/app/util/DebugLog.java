/*
 * Writes a debug message to the Android log under the WZCQ-LOG tag.
 */
package app.util;

import android.util.Log;

public class DebugLog {
    public static void log(String message) {
        Log.d("WZCQ-LOG", message);
    }
}
