/*
 * Runs on a worker thread: it downloads the APK unless a file of that version is already there,
 * checks that the file reads as an APK, then starts the installer. Failures set loadResult and
 * report an error but send no handler message.
 */
package app.loader.step;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

import app.config.CpuInfo;
import app.download.LoaderTask;
import app.loader.UpdateManager;
import app.state.LoadResult;
import app.util.VersionUtils;

/**
 * Downloads the newer APK that the version config names and hands it to the system's installer
 * through MyProvider's content URI (errors 7001 when it is missing, 7002 when it is no APK).
 */
public class ApkInstaller {
    public static final String AUTHORITY = "com.alvinex.wzcq.huawei.fileprovider";

    public Context context;

    public void install() {
        final LoaderTask loaderTask = UpdateManager.getInstance().loaderTask;
        // The file is named after the config's apkVersion, so a file left by an earlier start is
        // reused; version 2.1 gives update/2.1.apk.
        final File file = new File(context.getExternalFilesDir(""), "update/" + loaderTask.versionConfig.apkVersion + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!file.exists()) {
                        // Uses bar task 1; apkUrl is resolved against the version config's URL.
                        loaderTask.download(loaderTask.resolve(loaderTask.versionConfig.apkUrl), file, 1, "正在下载新版本");
                    }
                } catch (IOException e) {
                    fail(7001, e.toString());
                    return;
                }
                if (context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0) == null) {
                    // Deleting the unreadable file makes the next try download it again instead of
                    // reusing it.
                    file.delete();
                    fail(7002, null);
                    return;
                }
                Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }).start();
    }

    private void fail(int code, String detail) {
        CpuInfo.loadResult = LoadResult.apkInstallFailed;
        VersionUtils.reportError(code, detail);
    }
}
