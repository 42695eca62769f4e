/*
 * Stand-in for the ad SDK's server (com.xy.adsdk), under /xy/. Each request is a form with "t"
 * and "o": o is the URL-encoded AES text of "&key=value..." (AesUtil, key "YOUR_ENCRYPTION_KEY",
 * salt t). Answers are XYCommonResp JSON {"errno", "msg", "result"}:
 *   init               errno "0", or "1" while refuseInit is set
 *   login (token)      XYAESinfo {t, o}: o = AesUtil.encrypt({xyuid, from, isreg}, "YOUR_AES_KEY", t);
 *                      a token not seen before is registered (isreg "1"), a known one logs in
 *   register (xyuid)   XYChannelLog, is_send "1" for a user this server registered
 *   pay (order_id ...) XYChannelLog with this server's pay limits
 *   loginlog, role, level, resume, pause, exit   recorded, errno "0"
 * A request whose "o" does not decrypt gets errno "2".
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.xy.adsdk.AesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSdkApi implements HttpHandler {

    /** Set to refuse init. */
    public volatile boolean refuseInit;
    /** The registration source sent with each login. */
    public volatile String from = "huawei";
    /** 单笔限制金额 */
    public volatile String onePayMoneyLimit = "648";
    public volatile String totalPayMoneyLimit = "0";
    public volatile String isSend = "1";
    public volatile String moneyType = "1";
    /** How many of the next register logs get an HTTP 503 in place of an answer. */
    public volatile int failRegisterLogs;
    /** Every request taken, as "path value...", e.g. "login token", "register xyuid", "pay order_id amount". */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** token to xyuid */
    private final Map<String, String> users = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/xy/".length());
        Map<String, String> form = parse(read(exchange.getRequestBody()), true);
        Map<String, String> params;
        try {
            String o = URLDecoder.decode(form.get("o"), "UTF-8");
            params = parse(AesUtil.decrypt(o, "YOUR_ENCRYPTION_KEY", form.get("t")), false);
        } catch (Exception e) {
            answer(exchange, 200, resp("2", "bad sign", null));
            return;
        }
        JsonObject result = new JsonObject();
        switch (path) {
            case "init":
                events.add("init");
                answer(exchange, 200, refuseInit ? resp("1", "refused", null) : resp("0", "ok", null));
                return;
            case "login":
                String token = params.get("token");
                events.add("login " + token);
                if (token == null || token.isEmpty()) {
                    answer(exchange, 200, resp("1", "no token", null));
                    return;
                }
                String isreg = users.containsKey(token) ? "0" : "1";
                if (!users.containsKey(token)) {
                    users.put(token, "xy" + (users.size() + 1));
                }
                JsonObject user = new JsonObject();
                user.addProperty("xyuid", users.get(token));
                user.addProperty("from", from);
                user.addProperty("isreg", isreg);
                String t = String.valueOf(System.currentTimeMillis() / 1000);
                try {
                    result.addProperty("t", t);
                    result.addProperty("o", AesUtil.encrypt(user.toString(), "YOUR_AES_KEY", t));
                } catch (Exception e) {
                    throw new IOException(e);
                }
                answer(exchange, 200, resp("0", "ok", result));
                return;
            case "register":
                if (failRegisterLogs > 0) {
                    failRegisterLogs--;
                    answer(exchange, 503, "");
                    return;
                }
                events.add("register " + params.get("xyuid"));
                result.addProperty("is_send", users.containsValue(params.get("xyuid")) ? "1" : "0");
                result.addProperty("send_status", "1");
                answer(exchange, 200, resp("0", "ok", result));
                return;
            case "pay":
                events.add("pay " + params.get("order_id") + " " + params.get("amount"));
                result.addProperty("is_send", isSend);
                result.addProperty("one_pay_money_limit", onePayMoneyLimit);
                result.addProperty("total_pay_money_limit", totalPayMoneyLimit);
                result.addProperty("money_type", moneyType);
                answer(exchange, 200, resp("0", "ok", result));
                return;
            case "loginlog":
            case "resume":
            case "pause":
            case "exit":
                events.add(path + " " + params.get("xyuid"));
                answer(exchange, 200, resp("0", "ok", null));
                return;
            case "role":
                events.add("role " + params.get("role_id") + " " + params.get("role_name"));
                answer(exchange, 200, resp("0", "ok", null));
                return;
            case "level":
                events.add("level " + params.get("role_id") + " " + params.get("role_level"));
                answer(exchange, 200, resp("0", "ok", null));
                return;
            default:
                answer(exchange, 404, "");
        }
    }

    private static String resp(String errno, String msg, JsonObject result) {
        JsonObject resp = new JsonObject();
        resp.addProperty("errno", errno);
        resp.addProperty("msg", msg);
        resp.add("result", result);
        return new Gson().toJson(resp);
    }

    /** Splits "k=v" pairs; form values are URL-decoded, the decrypted string's are plain. */
    private static Map<String, String> parse(String text, boolean decode) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                map.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, "UTF-8") : value);
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
