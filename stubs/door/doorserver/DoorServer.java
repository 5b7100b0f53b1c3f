/*
 * Stand-in for the door server, which commands the door devices and cannot be had here. A small
 * HTTP server on loopback, for tests and runs only: GET /door/open?token=..&deviceCode=.. answers
 * 200 "opened" when both are present, 403 "refused" otherwise. Its port is chosen when it starts.
 */
package doorserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DoorServer {
    private final HttpServer server;

    public DoorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/door/open", this::open);
        server.start();
    }

    /** The address that the app's setting takes, such as http://127.0.0.1:41234. */
    public String address() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void open(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        boolean opened = !query.getOrDefault("token", "").isEmpty()
                && !query.getOrDefault("deviceCode", "").isEmpty();
        byte[] body = (opened ? "opened" : "refused").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(opened ? 200 : 403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
