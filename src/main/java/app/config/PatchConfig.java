package app.config;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import app.zip.LoaderUtils;

/**
 * Resource lookup by name, the patch files' places, and the app's one URL setting.
 */
public class PatchConfig {
    /**
     * The one setting that sends every URL the app calls to a server on this machine, for
     * example "http://127.0.0.1:8080": its scheme, host and port replace the URL's own.
     * Unset, URLs are used as written.
     */
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    /** The patch that this start installs, once the version config names one newer than the installed; else 0. */
    public static int patchVersion;

    /** Starts a loading session with no patch pending. */
    public static void init() {
        patchVersion = 0;
    }

    public static int getResId(Context context, String name, ResType type) {
        return context.getResources().getIdentifier(name, type.name(), context.getPackageName());
    }

    public static String parseUrl(String url) {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        try {
            URI to = new URI(server);
            URI from = new URI(url);
            return new URI(to.getScheme(), from.getUserInfo(), to.getHost(), to.getPort(),
                    from.getPath(), from.getQuery(), from.getFragment()).toString();
        } catch (URISyntaxException e) {
            return url;
        }
    }

    /**
     * Posts body to url (through the URL setting) and returns the answer's text.
     */
    public static String post(String url, String contentType, String body, int connectTimeout, int readTimeout,
                              Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(parseUrl(url)).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return LoaderUtils.readText(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Where the downloaded so patch lies. */
    public static String getSoPatchPath(Context context) {
        return new File(context.getDir("so_patch", Context.MODE_PRIVATE), "libpatch.so").getPath();
    }

    /** Where the downloaded assets patch lies. */
    public static String getAssetsPatchPath(Context context) {
        return new File(context.getDir("assets_patch_download", Context.MODE_PRIVATE), "base.apk").getPath();
    }

    public static void loadLibrary(Context context, String path) {
        System.load(path);
    }
}
