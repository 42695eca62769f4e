/*
 * Stand-in server (not the real servers): on one loopback port it serves what the app's servers
 * would, for tests and the start. The version configs and resource files of the update loader
 * (GameFiles), the game server's recharge call (RechargeApi) and the ad SDK's calls (AdSdkApi).
 * The app reaches it through the URL setting, PatchConfig.SERVER_URL_PROPERTY.
 */
package standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StandInServer {
    public final HttpServer http;
    public final GameFiles files = new GameFiles();
    public final RechargeApi recharge = new RechargeApi();
    public final AdSdkApi adSdk = new AdSdkApi();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", files);
        http.createContext("/recharge2/", recharge);
        http.createContext("/xy/", adSdk);
        http.start();
    }

    /** Starts the server on port, or on a free loopback port for 0. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /** The value for the URL setting: this server's scheme, host and port. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }
}
