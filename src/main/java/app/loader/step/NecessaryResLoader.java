/*
 * Runs on a worker thread, downloading the zips one by one through LoaderTask.download and then,
 * if a patch is pending, both patches. The folder it stores them in is kept in path, which
 * UnzipResLoader reads later.
 */
package app.loader.step;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import app.config.PatchConfig;
import app.download.LoaderTask;
import app.loader.UpdateManager;
import app.util.VersionUtils;
import app.util.device.MemoryUtils;
import app.zip.LoaderUtils;
import settings.AppConfig;

/**
 * Downloads the resource zips that the version config names, and the patches it names, with the
 * bar moving (message 14, or 15 and an error 3xxx).
 */
public class NecessaryResLoader {
    public Context context;
    public LoaderTask loaderTask;
    /** The folder the resource zips are downloaded to. */
    public String path;

    public void load(boolean force) {
        File dir = new File(LoaderUtils.gameDir(context), "download");
        // Forcing deletes the download folder, so every zip is fetched anew.
        if (force) {
            MemoryUtils.deleteDir(dir);
        }
        start(dir.getPath());
    }

    public void start(final String path) {
        this.path = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoaderTask.VersionConfig config = loaderTask.versionConfig;
                // Bar task ids start at 1: two zips get 1 and 2, and the patches then get 3 and 4.
                int taskId = 0;
                try {
                    for (String name : config.necessaryRes) {
                        taskId++;
                        // The zip is stored under its last path segment, the name UnzipResLoader
                        // looks up. A file already there is taken as complete, because download
                        // writes to a .part file first and only then moves it into place.
                        File file = new File(path, new File(name).getName());
                        if (!file.exists()) {
                            loaderTask.download(loaderTask.resolve(name), file, taskId, "正在下载资源 " + file.getName());
                        }
                    }
                    if (PatchConfig.patchVersion > 0) {
                        downloadPatch(AppConfig.soPatchInfo, PatchConfig.getSoPatchPath(context), ++taskId);
                        downloadPatch(AppConfig.assetsPatchInfo, PatchConfig.getAssetsPatchPath(context), ++taskId);
                    }
                } catch (IOException e) {
                    // Any failed download stops the downloads after it.
                    UpdateManager.handler.sendEmptyMessage(15);
                    VersionUtils.reportError(3005, e.toString());
                    return;
                }
                UpdateManager.handler.sendEmptyMessage(14);
            }
        }).start();
    }

    private void downloadPatch(AppConfig.PatchInfo patch, String patchPath, int taskId) throws IOException {
        // Skips a patch with no URL, or one whose version is not newer than the installed one; its
        // task id is used up either way.
        if (patch.url != null && VersionUtils.compareVersions(VersionUtils.readVersion(context), patch.version) < 0) {
            loaderTask.download(loaderTask.resolve(patch.url), new File(patchPath), taskId, "正在下载补丁 " + patch.version);
        }
    }
}
