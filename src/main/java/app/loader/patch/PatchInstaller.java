package app.loader.patch;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.zip.LoaderUtils;

/**
 * Installs an assets patch: a package whose assets/ entries replace the game's files.
 */
public class PatchInstaller {

    public static void init(Context context) {
        LoaderUtils.gameDir(context).mkdirs();
    }

    public static void install(Context context, String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            LoaderUtils.unzip(in, "assets/", LoaderUtils.gameDir(context));
        }
    }
}
