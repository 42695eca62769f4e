/*
 * Runs on the caller's thread. With no dex named it loads nothing, but it still marks the step
 * done and sends message 26.
 */
package app.loader.step;

import android.content.Context;

import java.io.File;

import app.config.CpuInfo;
import app.loader.UpdateManager;
import app.state.LoadResult;
import app.util.VersionUtils;
import app.zip.LoaderUtils;
import dalvik.system.DexClassLoader;

/**
 * Loads the dex that the version config names from the game's folder (message 26, or error
 * 6005).
 */
public class DexLoader {
    public boolean loaded;
    /** The dex's class loader, once loaded. */
    public ClassLoader classLoader;

    public void load() {
        Context context = UpdateManager.getInstance().context;
        String dex = UpdateManager.getInstance().loaderTask.versionConfig.dex;
        if (dex != null) {
            File file = new File(LoaderUtils.gameDir(context), dex);
            if (!file.exists()) {
                CpuInfo.loadResult = LoadResult.dex_Load_Failed;
                VersionUtils.reportError(6005, file + " not found");
                // Returns with loaded left false, so reload still sees step 4 as pending.
                return;
            }
            // The app's class loader is the parent, so classes in the dex can resolve the app's
            // own classes; the code cache folder holds the optimized output.
            classLoader = new DexClassLoader(file.getPath(), context.getCodeCacheDir().getPath(), null,
                    context.getClassLoader());
        }
        loaded = true;
        UpdateManager.handler.sendEmptyMessage(26);
    }
}
