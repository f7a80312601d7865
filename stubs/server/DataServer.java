/*
 * Stand-in for the congregation's data server (not reachable here): serves stubs/server/data.json on 127.0.0.1.
 * Run: java stubs/server/DataServer.java PORT [DATA_FILE]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataServer {
    /** Each notification report received, as printed. */
    public static final List<String> reports = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port, File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api/data")) {
                send(exchange, 200, Files.readAllBytes(dataFile.toPath()));
            } else if (path.equals("/api/notification")) {
                String report = "notification opened: " + exchange.getRequestURI().getQuery();
                System.out.println(report);
                reports.add(report);
                send(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, ("{\"error\": \"No data for " + path.replaceAll("[\"\\\\]", "") + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
        System.out.println("Data server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
