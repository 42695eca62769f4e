package app.util.device;

import android.content.Context;

import java.io.File;

/**
 * Free space of the app's storage, and deletion of files and folders.
 */
public class MemoryUtils {

    /**
     * Free space, in MB, where the app keeps its resources: its external files folder, or its
     * internal one when there is no external storage.
     */
    public static long getAvailableMemory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getUsableSpace() / 1048576L;
    }

    /**
     * Deletes a folder with everything in it; true when all is gone.
     */
    public static boolean deleteDir(File dir) {
        return deleteFile(dir, true);
    }

    /**
     * Deletes what a folder holds, and the file or folder itself when deleteSelf is true; true
     * when everything asked for was deleted.
     */
    public static boolean deleteFile(File file, boolean deleteSelf) {
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok = deleteFile(child, true) && ok;
            }
        }
        if (deleteSelf) {
            ok = file.delete() && ok;
        }
        return ok;
    }
}
