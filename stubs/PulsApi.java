// A stand-in for the alert API that the app reads (PulsService), for trying the app on this
// machine; it is not the real service. It serves GET api/regions and GET api/alerts with take,
// skip and an optional regionIds (comma separated) on the loopback, newest alerts first, from
// tab-separated data files: regions as "id name", alerts as "timestamp regionId station message".
// Run: java stubs/PulsApi.java [regions.tsv alerts.tsv [port]]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PulsApi {
    public static void main(String[] args) throws IOException {
        List<String[]> regions = read(args.length > 0 ? args[0] : "stubs/regions.tsv");
        List<String[]> alerts = read(args.length > 1 ? args[1] : "stubs/alerts.tsv");
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 8112;

        Map<Integer, String> regionNames = new HashMap<>();
        for (String[] region : regions) {
            regionNames.put(Integer.parseInt(region[0]), region[1]);
        }
        // The timestamps are ISO local times, so their text order is their time order.
        alerts.sort((a, b) -> b[0].compareTo(a[0]));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/regions", exchange -> send(exchange, 200, regions.stream()
                .map(region -> "{\"id\":" + Integer.parseInt(region[0]) + ",\"name\":" + quote(region[1]) + "}")
                .collect(Collectors.joining(",", "[", "]"))));
        server.createContext("/api/alerts", exchange -> {
            Map<String, String> query = query(exchange);
            try {
                int take = Integer.parseInt(query.get("take"));
                int skip = Integer.parseInt(query.get("skip"));
                Set<Integer> regionIds = query.containsKey("regionIds")
                        ? Arrays.stream(query.get("regionIds").split(",")).map(id -> Integer.parseInt(id.trim())).collect(Collectors.toSet())
                        : null;
                send(exchange, 200, alerts.stream()
                        .filter(alert -> regionIds == null || regionIds.contains(Integer.parseInt(alert[1])))
                        .skip(skip)
                        .limit(take)
                        .map(alert -> "{\"message\":" + quote(alert[3]) + ",\"region\":" + quote(regionNames.get(Integer.parseInt(alert[1])))
                                + ",\"regionId\":" + Integer.parseInt(alert[1]) + ",\"station\":" + quote(alert[2]) + ",\"timestamp\":" + quote(alert[0]) + "}")
                        .collect(Collectors.joining(",", "[", "]")));
            } catch (NumberFormatException e) {
                send(exchange, 400, "take and skip must be numbers, regionIds numbers joined by commas");
            }
        });
        server.start();
        System.out.println("Alert API stand-in: http://127.0.0.1:" + port + "/ with " + regions.size() + " regions and " + alerts.size() + " alerts");
    }

    private static List<String[]> read(String file) throws IOException {
        return Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8).stream()
                .filter(line -> !line.trim().isEmpty())
                .map(line -> line.split("\t"))
                .collect(Collectors.toList());
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return query;
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : (text == null ? "" : text).toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
