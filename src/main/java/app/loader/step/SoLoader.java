package app.loader.step;

import android.content.Context;

import java.io.File;

import app.config.CpuInfo;
import app.config.PatchConfig;
import app.loader.UpdateManager;
import app.state.LoadResult;
import app.util.VersionUtils;
import app.zip.LoaderUtils;

/**
 * Loads the so libraries that the version config names from the game's folder (message 24, or
 * error 5006).
 */
public class SoLoader {
    public Context context;
    /** Set once message 18 has handled the so patch. */
    public boolean started;

    public void load() {
        try {
            for (String name : UpdateManager.getInstance().loaderTask.versionConfig.so) {
                PatchConfig.loadLibrary(context, new File(LoaderUtils.gameDir(context), name).getPath());
            }
        } catch (Throwable e) {
            CpuInfo.loadResult = LoadResult.so_Load_Failed;
            VersionUtils.reportError(5006, e.toString());
            return;
        }
        UpdateManager.handler.sendEmptyMessage(24);
    }
}
