/*
 * Stand-in, on this machine, for the two outside servers the app talks to: the YouTube Data API v3
 * search (/youtube/v3/search, reached through Utils' api.endpoint setting) and the channel's
 * website (reached through the JVM's http.proxyHost and http.proxyPort settings, as a proxy).
 * The data folder holds "videos", one video a line: videoId,channelId,liveBroadcastContent,publishedAt;
 * and one HTML file a page, named after the page's lnk parameter.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StandInServer {

    /** Starts the server on 127.0.0.1; port 0 takes any free one. */
    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            File page = new File(data, query.get("lnk") + ".html");
            byte[] body = null;
            if (exchange.getRequestURI().getPath().equals("/youtube/v3/search")) {
                body = search(new File(data, "videos"), query).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            } else if (page.isFile()) {
                body = Files.readAllBytes(page.toPath());
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null)
                    out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String search(File videos, Map<String, String> query) throws IOException {
        List<String[]> found = (videos.isFile() ? Files.readAllLines(videos.toPath()) : List.<String>of()).stream()
                .map(line -> line.split(","))
                .filter(v -> v.length == 4 && v[1].equals(query.get("channelId")) && v[2].equals(query.get("eventType")))
                .collect(Collectors.toList());
        // When order is not "date", the file's order stands, whereas the real search API sorts by
        // relevance by default.
        if ("date".equals(query.get("order")))
            found.sort(Comparator.comparing((String[] v) -> v[3]).reversed());
        // Items carry only an id, whereas real search results also carry kind and etag.
        return found.stream().map(v -> "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"" + v[0] + "\"}}")
                .collect(Collectors.joining(",", "{\"items\":[", "]}"));
    }
}
