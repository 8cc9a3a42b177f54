/*
 * Stand-in for the promoted-apps ads service, which can't be had here. getad.php answers with
 * the apps listed in ads.tsv (their icons served from icons/), in the JSON that the app's parsers
 * read, and counts the requests by ad type; updatedownloadcount.php and updatecount.php count the
 * reports they get.
 * Run from the project's root: java stubs/server/adserver/AdServer.java [port, 8089 if none]
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
    private static final String OK = "{\"success\":1}";
    private final HttpServer server;
    private final File folder;
    /** Requests counted: ad lists by adtype, downloads by packagename, clicks by clickedpackagename. */
    public final Map<String, Integer> adRequests = new ConcurrentHashMap<>();
    public final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    public final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    /** Serves on this machine's loopback address; port 0 takes a free one. */
    public AdServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getad.php", exchange -> {
            adRequests.merge(String.valueOf(form(exchange).get("adtype")), 1, Integer::sum);
            reply(exchange, 200, "application/json", ads().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/updatedownloadcount.php", exchange -> {
            downloads.merge(String.valueOf(form(exchange).get("packagename")), 1, Integer::sum);
            reply(exchange, 200, "application/json", OK.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/updatecount.php", exchange -> {
            clicks.merge(String.valueOf(form(exchange).get("clickedpackagename")), 1, Integer::sum);
            reply(exchange, 200, "application/json", OK.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icons/", exchange -> {
            File icon = new File(new File(folder, "icons"), new File(exchange.getRequestURI().getPath()).getName());
            if (icon.isFile()) {
                reply(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.start();
    }

    /** The service's base URL, ending in /. */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private String ads() throws IOException {
        StringBuilder json = new StringBuilder("{\"success\":1,\"data\":[");
        List<String> lines = Files.readAllLines(new File(folder, "ads.tsv").toPath(), StandardCharsets.UTF_8);
        String separator = "";
        for (String line : lines) {
            String[] fields = line.split("\t");
            if (line.startsWith("#") || fields.length < 3) {
                continue;
            }
            json.append(separator).append("{\"app_name\":").append(quote(fields[0]))
                    .append(",\"package_name\":").append(quote(fields[1]))
                    .append(",\"app_icon\":").append(quote(baseUrl() + "icons/" + fields[2])).append('}');
            separator = ",";
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** The request's form fields (application/x-www-form-urlencoded). */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File("stubs/server"));
        System.out.println("Stand-in ads service at " + server.baseUrl());
    }
}
