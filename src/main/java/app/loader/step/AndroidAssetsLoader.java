/*
 * Both steps run on their own thread and report to UpdateManager.handler. reload sets context to
 * the loading activity before calling either step, and both read the version config from
 * UpdateManager's LoaderTask, so that config must be loaded first.
 */
package app.loader.step;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.loader.UpdateManager;
import app.util.VersionUtils;
import app.zip.LoaderUtils;

/**
 * Copies the Android assets that the version config names into the game's folder (message 20,
 * or 21 and error 2001), and unpacks the source APK's entries it names there (message 22, or 23
 * and error 4002).
 */
public class AndroidAssetsLoader {
    public Context context;

    /**
     * Copies every named asset anew, overwriting copies from an earlier run; an asset named
     * "data/a.bin" lands at data/a.bin under the game's folder.
     */
    public void retry() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String name : UpdateManager.getInstance().loaderTask.versionConfig.assets) {
                        File file = new File(LoaderUtils.gameDir(context), name);
                        // Creates any nested folders the asset name implies before the file is
                        // opened for writing.
                        file.getParentFile().mkdirs();
                        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                            LoaderUtils.copy(in, out);
                        }
                    }
                } catch (IOException e) {
                    // The first failed asset ends the whole step and leaves the later assets
                    // uncopied.
                    UpdateManager.handler.sendEmptyMessage(21);
                    VersionUtils.reportError(2001, e.toString());
                    return;
                }
                UpdateManager.handler.sendEmptyMessage(20);
            }
        }).start();
    }

    /** Unpacks the entries of the package at url that the version config names. */
    public void unzip(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each prefix opens the package at url again, so each pass reads it from the
                    // start.
                    for (String prefix : UpdateManager.getInstance().loaderTask.versionConfig.apkEntries) {
                        try (InputStream in = new FileInputStream(url)) {
                            LoaderUtils.unzip(in, prefix, LoaderUtils.gameDir(context));
                        }
                    }
                } catch (IOException e) {
                    UpdateManager.handler.sendEmptyMessage(23);
                    VersionUtils.reportError(4002, e.toString());
                    return;
                }
                UpdateManager.handler.sendEmptyMessage(22);
            }
        }).start();
    }
}
