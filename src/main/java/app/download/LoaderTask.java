package app.download;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.config.CpuInfo;
import app.config.PatchConfig;
import app.loader.UpdateManager;
import app.state.LoadResult;
import app.util.VersionUtils;
import app.zip.LoaderUtils;
import settings.AppConfig;

/**
 * Downloads and reads the version config (message 2, or 3 on failure), and downloads the files
 * that the steps need, reporting progress (messages 1 and 110).
 */
public class LoaderTask {

    /** Where this version's files come from. */
    public static class DownloadConfig {
        /** The installed version's package, whose entries the source APK step unpacks. */
        public String versionUrl;
    }

    /**
     * The version config, plain JSON. Names of files are relative to the config's URL.
     */
    public static class VersionConfig {
        /** Version of the game's resources. */
        public String version;
        /** Resource zips to download and unpack into the game's folder. */
        public List<String> necessaryRes = new ArrayList<>();
        /** Android assets to copy into the game's folder. */
        public List<String> assets = new ArrayList<>();
        /** Prefixes of the installed APK's entries to unpack into the game's folder. */
        public List<String> apkEntries = new ArrayList<>();
        /** So libraries in the game's folder to load. */
        public List<String> so = new ArrayList<>();
        /** A dex or jar in the game's folder to load. */
        public String dex;
        /** A newer APK to install. */
        public String apkVersion;
        public String apkUrl;
        /** The patches and the update tip's text. */
        public AppConfig.PatchInfo soPatch;
        public AppConfig.PatchInfo assetsPatch;
        public String patchDesc;
    }

    public final Context context;
    public final DownloadConfig downloadConfig = new DownloadConfig();
    /** The version config's URL. */
    public String path;
    /** Progress of the current download, 0 to 1. */
    public float progress;
    public VersionConfig versionConfig;

    public LoaderTask(Context context) {
        this.context = context;
        downloadConfig.versionUrl = context.getApplicationInfo().sourceDir;
    }

    public void start(final String url) {
        path = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                try {
                    text = read(url);
                } catch (IOException e) {
                    fail(LoadResult.Versoin_Download_Failed, 1001, e.toString());
                    return;
                }
                VersionConfig config;
                try {
                    config = new Gson().fromJson(text, VersionConfig.class);
                } catch (JsonParseException e) {
                    config = null;
                }
                if (config == null) {
                    fail(LoadResult.Versoin_Parse_Failed, 1002, null);
                    return;
                }
                versionConfig = config;
                CpuInfo.serverConfigData = text;
                if (config.soPatch != null) {
                    AppConfig.soPatchInfo = config.soPatch;
                }
                if (config.assetsPatch != null) {
                    AppConfig.assetsPatchInfo = config.assetsPatch;
                }
                String patch = AppConfig.newestPatchVersion();
                if (VersionUtils.compareVersions(VersionUtils.readVersion(context), patch) < 0) {
                    PatchConfig.patchVersion = Integer.parseInt(patch);
                }
                UpdateManager.handler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * Records the failure (message 3); once the download window shows, the error window shows
     * too (before that, message 12 shows it).
     */
    private void fail(LoadResult result, int code, String detail) {
        CpuInfo.loadResult = result;
        UpdateManager.handler.sendEmptyMessage(3);
        if (CpuInfo.ready) {
            VersionUtils.reportError(code, detail);
        }
    }

    /** The URL of a file that the version config names. */
    public String resolve(String name) throws IOException {
        return new URL(new URL(path), name).toString();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection;
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            return LoaderUtils.readText(in);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads url into file through the download cache, sending the bar's progress for taskId
     * with the tip text.
     */
    public void download(String url, File file, int taskId, String tip) throws IOException {
        File part = new File(LoaderUtils.cacheDir(context), file.getName() + ".part");
        part.getParentFile().mkdirs();
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            long length = connection.getContentLength();
            long done = 0;
            int percent = -1;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                progress = length > 0 ? (float) done / length : 0;
                if ((int) (progress * 100) != percent && (int) (progress * 100) < 100) {
                    percent = (int) (progress * 100);
                    sendProgress(taskId, percent, tip);
                }
            }
        } finally {
            connection.disconnect();
        }
        file.getParentFile().mkdirs();
        if (!part.renameTo(file)) {
            try (InputStream in = new FileInputStream(part); OutputStream out = new FileOutputStream(file)) {
                LoaderUtils.copy(in, out);
            }
            part.delete();
        }
        progress = 1;
        sendProgress(taskId, 100, tip);
    }

    private static void sendProgress(int taskId, int percent, String tip) {
        Message message = UpdateManager.handler.obtainMessage(1, taskId, percent, tip);
        UpdateManager.handler.sendMessage(message);
        UpdateManager.handler.sendEmptyMessage(110);
    }
}
