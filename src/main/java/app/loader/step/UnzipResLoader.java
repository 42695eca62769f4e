/*
 * start(boolean) decides whether to unpack. When res_version in the game's folder already holds
 * the config's version, it marks the work done. Otherwise it unpacks every downloaded zip into the
 * game's folder on a worker thread and writes the version afterwards. versionConfig must be set,
 * and NecessaryResLoader must have run so that its path is known.
 */
package app.loader.step;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.config.CpuInfo;
import app.download.LoaderTask;
import app.loader.step.registry.ServiceLocator;
import app.state.LoadResult;
import app.util.VersionUtils;
import app.zip.LoaderUtils;

/**
 * Unpacks the downloaded resource zips into the game's folder once MainActivity opens; the game
 * polls unzipInfo.state (CheckAssestUnZiping) and checkVersion (CheckAssestVersion).
 */
public class UnzipResLoader {
    public static class UnzipInfo {
        public static final int IDLE = 0;
        public static final int UNZIPPING = 1;
        public static final int DONE = 2;
        public static final int FAILED = -1;

        /**
         * Volatile because the worker thread writes it while the game polls it from another
         * thread.
         */
        public volatile int state = IDLE;
    }

    public Context context;
    public LoaderTask loaderTask;
    public LoaderTask.VersionConfig versionConfig;
    /** The folder holding the downloaded zips. */
    public String path;
    public final UnzipInfo unzipInfo = new UnzipInfo();

    /** Unpacks unless the resources of this version are unpacked already (force: always). */
    public void start(boolean force) {
        if (versionConfig == null) {
            // With no config the state stays IDLE.
            return;
        }
        if (force || !checkVersion()) {
            start(ServiceLocator.get(NecessaryResLoader.class).path);
        } else {
            // Example: res_version holds 1.4 and the config says 1.4, so nothing is unpacked.
            unzipInfo.state = UnzipInfo.DONE;
        }
    }

    public void start(final String path) {
        this.path = path;
        unzipInfo.state = UnzipInfo.UNZIPPING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = LoaderUtils.gameDir(context);
                try {
                    for (String name : versionConfig.necessaryRes) {
                        try (InputStream in = new FileInputStream(new File(path, new File(name).getName()))) {
                            // The empty prefix takes every entry of the zip.
                            LoaderUtils.unzip(in, "", dir);
                        }
                    }
                    // Writing the version only after every zip is unpacked means an interrupted
                    // unpack leaves no matching marker, so the next start unpacks again.
                    try (OutputStream out = new FileOutputStream(versionFile())) {
                        out.write(versionConfig.version.getBytes("UTF-8"));
                    }
                    unzipInfo.state = UnzipInfo.DONE;
                } catch (IOException e) {
                    // On failure the step reports error 3003 and leaves the marker as it was.
                    unzipInfo.state = UnzipInfo.FAILED;
                    CpuInfo.loadResult = LoadResult.unzip_reszip_failed;
                    VersionUtils.reportError(3003, e.toString());
                }
            }
        }).start();
    }

    private File versionFile() {
        return new File(LoaderUtils.gameDir(context), "res_version");
    }

    /** Whether the unpacked resources are of the version config's version. */
    public boolean checkVersion() {
        if (versionConfig == null || !versionFile().exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(versionFile())) {
            // Needs an exact text match; any read error counts as not unpacked.
            return LoaderUtils.readText(in).equals(versionConfig.version);
        } catch (IOException e) {
            return false;
        }
    }
}
