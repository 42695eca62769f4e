/*
 * Static storage helpers: free external storage in bytes, plus a shared list of page-record
 * listeners that skips null and duplicate entries.
 */
package app.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * 获取剩余空间
     */
    public static long getAvailableStorage() {
        // Returns 0 both when external storage is not mounted and when any query throws.
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File externalStorageDirectory = Environment
                        .getExternalStorageDirectory();
                StatFs statFs = new StatFs(externalStorageDirectory.getPath());

                long blockSize = statFs.getBlockSize();
                long availableBlocks = statFs.getAvailableBlocks();
                // Free bytes are available blocks times block size, for example 1000 blocks of
                // 4096 bytes give 4096000.
                return availableBlocks * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static List<MessageCallback> messageListeners = new ArrayList<StorageUtils.MessageCallback>();



    /**
     * Static list shared by every caller for as long as the class is loaded.
     */
    public static List<PageRecordListener> pageRecordListeners = new ArrayList<PageRecordListener>();

    /**
     * 添加分页计数监听器
     */
    public static void addPageRecordListener(PageRecordListener
                                                     listener) {
        if (listener == null) {
            return;
        }

        // contains uses equals, so a listener equal to one already held is not added twice.
        if (!pageRecordListeners.contains(listener)) {
            pageRecordListeners.add(listener);
        }
    }

    /**
     * 移除分页计数监听器
     */
    public static void removePageRecordListener(PageRecordListener listener) {
        if (listener == null) {
            return;
        }

        // Null or unregistered listeners are ignored instead of throwing.
        if (pageRecordListeners.contains(listener)) {
            pageRecordListeners.remove(listener);
        }
    }

    /**
     * 获取默认的分页条目计数
     */
    public static int getDefaultCount() {
        // Returns 0 regardless of any registered listener.
        return 0;
    }

    public static interface MessageCallback {
        public abstract void onMessage(String content);
    }

    public static interface PageRecordListener {
    }

}
