/*
 * Runs an Android service that owns a MediaRecorder and an optional MediaProjection, plus a
 * main-thread timer driven by message 110. Each tick adds one second to recordedSeconds and posts
 * the next tick. The tick ends the recording when free storage drops below MIN_FREE_SPACE MB or
 * the count reaches MAX_DURATION_MINUTES minutes. stopRecording releases both media objects,
 * cancels the timer and sends its message to every StorageUtils listener. It then deletes the
 * output file if the recording was short, or registers it with MediaStore.
 */
package my.alvinex.common.screenRecord;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.io.File;
import java.util.List;

import app.storage.StorageUtils;
import app.util.device.MemoryUtils;
import my.alvinex.common.R;

public class ScreenRecordService extends Service implements Handler.Callback {

    /**
     * 最大录屏时长（分钟）
     */
    public int MAX_DURATION_MINUTES = 30;
    /**
     * 录屏定时器滴答间隔（毫秒）
     */
    public int TICK_INTERVAL = 1000;
    /**
     * 最小剩余存储空间（MB）
     */
    public int MIN_FREE_SPACE = 500;

    // 录屏相关
    public MediaProjection mediaProjection;
    public MediaRecorder mediaRecorder;
    public boolean recording;
    // 录屏文件路径
    public String outputPath;
    // 定时器
    public Handler handler;
    // 已经录屏的时长（s）
    public int recordedSeconds = 0;

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean stopRecording(String message) {
        // A second call returns false without touching the recorder, which may already be null.
        if (!recording)
            return false;
        // The flag is cleared before stop(), so a later call returns early even if stop() throws.
        recording = false;
        // MediaRecorder.stop() throws a RuntimeException if no data was captured; the error is
        // logged and release still runs.
        try {
            mediaRecorder.stop();
            mediaRecorder.reset();
        } catch (Exception e) {
            Log.e("ScreenRecordService",e.getMessage());
            e.printStackTrace();
        }

        mediaRecorder.release();
        // The recorder is nulled so that onDestroy's null check skips resetting a released
        // recorder.
        mediaRecorder = null;
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        // 暂停计时
        handler.removeMessages(110);

        // 通知录屏停止
        List<StorageUtils.MessageCallback> listeners = StorageUtils.messageListeners;
        if (listeners.size() > 0) {
            for (StorageUtils.MessageCallback listener : listeners) {
                listener.onMessage(message);
            }
        }

        // 如果录屏时间不超过3s，则删除
        if (recordedSeconds <= 3) {
            File file = new File(outputPath);
            if (file.exists()) {
                MemoryUtils.deleteFile(file, true);
            }
        } else {
            // 否则显示
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                // Android 10 及以前
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, outputPath);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The count is reset so the next recording starts timing from zero.
        recordedSeconds = 0;

        return true;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean handleMessage(Message msg) {
        if (msg.what == 110) {
            // 检查剩余存储空间，如果小于限制值，则关闭录屏
            if (StorageUtils.getAvailableStorage() / 1048576L < MIN_FREE_SPACE) {
                stopRecording(getString(R.string.record_space_tip));
                recordedSeconds = 0;
            }
            // 录屏自动关闭
            else {
                recordedSeconds++;
                // With the defaults the limit is 1800 ticks; ticks 1 to 1799 reschedule, and tick
                // 1800 stops the recording without posting another tick.
                if (recordedSeconds < MAX_DURATION_MINUTES * 60) {
                    handler.sendEmptyMessageDelayed(110, TICK_INTERVAL);
                } else if (recordedSeconds == (MAX_DURATION_MINUTES * 60)) {
                    stopRecording(getString(R.string.record_time_end_tip));
                    recordedSeconds = 0;
                }
            }
        }

        return true;

    }

    public class ScreenRecordBinder extends Binder {

    }

    public ScreenRecordService() {
        StorageUtils.getDefaultCount();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ScreenRecordBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.recording = false;
        this.mediaRecorder = new MediaRecorder();
        // The main looper delivers each posted tick to this service's handleMessage.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroy() {
        // Teardown here cancels the timer and frees resources, but does not notify listeners or
        // handle the output file.
        handler.removeMessages(110);
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        this.recording = false;
        super.onDestroy();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it; the intent is
        // ignored.
        return Service.START_STICKY;
    }
}
