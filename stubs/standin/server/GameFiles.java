/*
 * Stand-in for the update servers (config.example and update.example:83): serves a version
 * config for each game's URL in FirstActivity and the resource zips each names, made here at
 * start. put() replaces or adds a file.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameFiles implements HttpHandler {
    public static final String WZ_CONFIG = "/config_hjwz_android2019.4.40/android_huaweiup2_hjwz2019.4.40_encrypt.json";
    public static final String HJ_CONFIG = "/config2019.4.40/android_huaweiup2_hjhj2019.4.40_encrypt.json";

    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public GameFiles() {
        put(WZ_CONFIG, ("{\"version\":\"2019.4.40.1\",\"necessaryRes\":[\"res/wz_base.zip\",\"res/wz_ui.zip\"],"
                + "\"assets\":[\"agreementTip.txt\"]}").getBytes(StandardCharsets.UTF_8));
        put("/config_hjwz_android2019.4.40/res/wz_base.zip", zip("base/wz_map.txt", "WZ map data"));
        put("/config_hjwz_android2019.4.40/res/wz_ui.zip", zip("ui/wz_ui.txt", "WZ interface"));
        put(HJ_CONFIG, "{\"version\":\"2019.4.40.7\",\"necessaryRes\":[\"hj_all.zip\"]}".getBytes(StandardCharsets.UTF_8));
        put("/config2019.4.40/hj_all.zip", zip("base/hj_map.txt", "HJ map data"));
    }

    public void put(String path, byte[] content) {
        files.put(path, content);
    }

    /** A zip holding one text file. */
    public static byte[] zip(String name, String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(text.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] content = files.get(exchange.getRequestURI().getPath());
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
        exchange.close();
    }
}
