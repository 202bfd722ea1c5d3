/*
 * Stand-in for the app's update server (https://api.updates.example/app/version.json), which
 * can't be had here. The JDK's HTTP server on 127.0.0.1 serves /app/version.json, built from its
 * arguments, with a url pointing at the update file it also serves and that file's SHA-256 as read
 * at start. The file is read again for each download, with its Content-Length.
 *
 * java stubs/updates/UpdateServer.java PORT VERSION_CODE VERSION_NAME FORCE FILE [NOTES]
 * (PORT 0 takes a free port; the version.json address is printed.)
 */
package updates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;

public final class UpdateServer {

    public static HttpServer start(int port, int versionCode, String versionName, boolean force, Path file, String notes)
            throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StringBuilder sha256 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file))) {
            sha256.append(String.format("%02x", b));
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String json = "{\"versionCode\":" + versionCode + ",\"versionName\":" + quote(versionName)
                + ",\"force\":" + force + ",\"url\":" + quote(base + "/app/update.apk") + ",\"sha256\":\"" + sha256 + '"'
                + (notes == null ? "" : ",\"notes\":" + quote(notes)) + '}';
        server.createContext("/app/version.json", exchange -> send(exchange, json.getBytes(StandardCharsets.UTF_8), "application/json"));
        server.createContext("/app/update.apk", exchange -> send(exchange, Files.readAllBytes(file), "application/vnd.android.package-archive"));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], Boolean.parseBoolean(args[3]),
                Paths.get(args[4]), args.length > 5 ? args[5] : null);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/app/version.json");
    }
}
