// Stands for the share server (ShareApi and its upload threads), which can't be had: keeps the
// banners, covers, played tracks and share records it is sent, serves them back, and shows each
// share as a page at the link it gives.
package com.ixvotec.share.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Under /shares/ID (every request signed as UrlSigner signs, else 403):
 * GET url answers {"data": {"share_url", "banner_url" once a banner is kept}};
 * PUT banner, image and audio keep the body and answer {"data": {"image_url"}} or
 * {"data": {"audio_url"}}, the address GET /files/ID/NAME serves it at; PUT on /shares/ID keeps the
 * share record (JSON: desc, score, music_name, star, image_url, audio_url) that GET /s/ID, the
 * share link, shows as a page. Every request is kept as "METHOD path?query".
 * Run: java com.ixvotec.share.server.ShareServer [PORT] (18652 by default, the port the manifest's
 * meta-data share_api_url names).
 */
public class ShareServer implements HttpHandler {

    public static final int DEFAULT_PORT = 18652;
    /** The key ShareApi's requests are signed with. */
    public static final String SIGNING_KEY = "SIGNING_SECRET&";

    private static final Pattern SHARE = Pattern.compile("/shares/([^/]+)(?:/(url|banner|image|audio))?");
    private static final Pattern FILE = Pattern.compile("/files/([^/]+)/(banner|image|audio)");
    private static final Pattern PAGE = Pattern.compile("/s/([^/]+)");

    /** Kept bodies by "ID/NAME" (NAME banner, image, audio or record). */
    public final Map<String, byte[]> kept = new ConcurrentHashMap<String, byte[]>();
    private final List<String> requests = new ArrayList<String>();
    private HttpServer server;
    private String base;

    /** Listens on 127.0.0.1; port 0 takes a free one. */
    public ShareServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    /** A kept body as text, or null. */
    public String keptText(String shareId, String name) {
        byte[] body = kept.get(shareId + "/" + name);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        synchronized (this) {
            requests.add(method + " " + path + (query == null ? "" : "?" + query));
        }
        Matcher share = SHARE.matcher(path);
        Matcher file = FILE.matcher(path);
        Matcher page = PAGE.matcher(path);
        if (share.matches()) {
            if (!signed(method, path, query)) {
                answer(exchange, 403, "text/plain", "bad signature");
                return;
            }
            String id = share.group(1);
            String name = share.group(2);
            if ("GET".equals(method) && "url".equals(name)) {
                answer(exchange, 200, "application/json", "{\"data\": {\"share_url\": \"" + base + "/s/" + id + "\""
                        + (kept.containsKey(id + "/banner") ? ", \"banner_url\": \"" + fileUrl(id, "banner") + "\"" : "")
                        + "}}");
            } else if ("PUT".equals(method) && name != null && !"url".equals(name)) {
                kept.put(id + "/" + name, body);
                answer(exchange, 200, "application/json", "{\"data\": {\"" + ("audio".equals(name) ? "audio_url" : "image_url")
                        + "\": \"" + fileUrl(id, name) + "\"}}");
            } else if ("PUT".equals(method)) {
                kept.put(id + "/record", body);
                answer(exchange, 200, "application/json", "{\"data\": {\"share_url\": \"" + base + "/s/" + id + "\"}}");
            } else {
                answer(exchange, 405, "text/plain", "");
            }
        } else if (file.matches() && kept.containsKey(file.group(1) + "/" + file.group(2))) {
            byte[] data = kept.get(file.group(1) + "/" + file.group(2));
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
            exchange.close();
        } else if (page.matches() && kept.containsKey(page.group(1) + "/record")) {
            answer(exchange, 200, "text/html", "<html><body><pre>" + keptText(page.group(1), "record")
                    .replace("&", "&amp;").replace("<", "&lt;") + "</pre></body></html>");
        } else {
            answer(exchange, 404, "text/plain", "");
        }
    }

    private String fileUrl(String id, String name) {
        return base + "/files/" + id + "/" + name;
    }

    private static void answer(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /**
     * The sig parameter must be the HMAC-SHA1 (base64) of "METHOD&path&sorted query", each part
     * percent-encoded, the query's pairs sorted by key with the sig pair left out.
     */
    static boolean signed(String method, String path, String query) {
        String sig = null;
        Map<String, String> sorted = new TreeMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=");
            if (pair.startsWith("sig=")) {
                sig = pair.substring(4);
            } else if (kv.length == 2 && !pair.contains("sig=")) {
                sorted.put(kv[0], kv[1]);
            }
        }
        if (sig == null) {
            return false;
        }
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            joined.append(joined.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SIGNING_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String text = method + "&" + encode(path) + "&" + encode(joined.toString());
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(URLDecoder.decode(sig, "UTF-8"));
        } catch (Exception e) {
            return false;
        }
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new ShareServer().start(port);
        System.out.println("Share server at http://127.0.0.1:" + port + "/shares/");
    }
}
