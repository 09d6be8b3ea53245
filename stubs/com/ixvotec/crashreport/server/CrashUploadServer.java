// Replacement for the crash report server (crash_log_url, anr_dump_url and report_url in the
// crash_report_*.config assets): keeps each multipart upload and answers "0", keeps each GET report.
package com.ixvotec.crashreport.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashUploadServer {
    /** One uploaded file: the path it was posted to, its form file name and its bytes. */
    public static class Upload {
        public final String path;
        public final String filename;
        public final byte[] data;

        Upload(String path, String filename, byte[] data) {
            this.path = path;
            this.filename = filename;
            this.data = data;
        }
    }

    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** Path and query of each GET report. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    /** While set, uploads are refused: nothing is kept and the answer is "1". */
    public volatile boolean refusing;

    private final HttpServer server;

    private CrashUploadServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CrashUploadServer start(int port) throws IOException {
        return new CrashUploadServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer = "";
        if ("GET".equals(exchange.getRequestMethod())) {
            reports.add(exchange.getRequestURI().toString());
        } else {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Upload upload = parse(exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            if (upload != null && !refusing) {
                uploads.add(upload);
                answer = "0";
            } else {
                answer = "1";
            }
        }
        byte[] out = (answer + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The first file part of a multipart/form-data body, or null. */
    private static Upload parse(String path, String contentType, byte[] body) {
        Matcher m = contentType == null ? null : Pattern.compile("boundary=(\\S+)").matcher(contentType);
        if (m == null || !m.find()) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + m.group(1);
        int start = text.indexOf(delimiter);
        int headersEnd = text.indexOf("\r\n\r\n", start);
        int end = text.indexOf("\r\n" + delimiter, headersEnd);
        if (start < 0 || headersEnd < 0 || end < 0) {
            return null;
        }
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(start, headersEnd));
        if (!name.find()) {
            return null;
        }
        return new Upload(path, name.group(1), Arrays.copyOfRange(body, headersEnd + 4, end));
    }

    /** Runs on the port given (the one the config names) until the process ends. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("crash upload server on 127.0.0.1:" + args[0]);
    }
}
