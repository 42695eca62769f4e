/*
 * Stand-in for the game server (not the real one): its recharge call, POST /recharge2/1011 with the
 * order JSON. It answers {"result":0} for an order it has not taken and {"result":1} for one it has.
 */
package standin.server;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RechargeApi implements HttpHandler {
    /** The order id of every recharge posted, in order; an order is taken once it is here. */
    public final List<String> orders = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !"/recharge2/1011".equals(exchange.getRequestURI().getPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String orderId = JsonParser.parseString(body).getAsJsonObject().get("orderId").getAsString();
        int result;
        synchronized (orders) {
            result = orders.contains(orderId) ? 1 : 0;
            orders.add(orderId);
        }
        byte[] answer = ("{\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
