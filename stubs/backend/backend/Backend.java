/*
 * Stand-in for the app's backend at ServerManager.api, which can't be reached here: a small HTTP
 * server on 127.0.0.1 that answers /dhabadhabati/index.php?id=ID with
 * {"result":[{"ID","tile","description"}, ...]}, the entries that a JSON data file holds for that
 * id ({"chaos_magic": [entries], ...}), and 404 for an id the file does not hold.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Backend {
    private static final String PATH = "/dhabadhabati/index.php";

    private final JsonObject data;
    private final HttpServer server;

    /** Serves the entries of dataFile on 127.0.0.1 at port, or on any free port when port is 0. */
    public Backend(Path dataFile, int port) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::answer);
        server.start();
    }

    /** The address that ServerManager.api takes to ask for the entries of id. */
    public String url(String id) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?id=" + id;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        JsonElement entries = data.get(id(exchange.getRequestURI().getRawQuery()));
        byte[] body;
        int status;
        if (entries == null) {
            status = 404;
            body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject answer = new JsonObject();
            answer.add("result", entries);
            status = 200;
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String id(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("id=")) {
                    return URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
