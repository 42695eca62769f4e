package app.zip;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.config.CpuInfo;
import app.loader.UpdateManager;
import app.util.device.MemoryUtils;

/**
 * Files of the update loader: the download cache, the game's resource folder, and unpacking.
 */
public class LoaderUtils {

    /** Where downloads are written until they are whole. */
    public static File cacheDir(Context context) {
        return new File(context.getCacheDir(), "download");
    }

    /** The chosen game's folder in the app's storage. */
    public static File gameDir(Context context) {
        return new File(context.getExternalFilesDir(""), CpuInfo.gameName);
    }

    /** Deletes downloads left unfinished, before a retry. */
    public static void clearCache() {
        MemoryUtils.deleteDir(cacheDir(UpdateManager.getInstance().context));
    }

    /**
     * Unpacks the zip stream's entries whose names start with prefix into dir, without the prefix.
     */
    public static void unzip(InputStream in, String prefix, File dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!entry.getName().startsWith(prefix)) {
                    continue;
                }
                File file = new File(dir, entry.getName().substring(prefix.length()));
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /** Reads what is left of in as UTF-8 text. */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        copy(in, text);
        return text.toString("UTF-8");
    }
}
