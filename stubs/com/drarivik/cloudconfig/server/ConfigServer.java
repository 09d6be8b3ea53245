// Stands for the cloud config server and its report collector, which can't be had: serves over HTTP
// on this machine the config file it is given, and keeps the requests it gets.
package com.drarivik.cloudconfig.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * GET /cloudconfig answers the file's bytes as they are when asked (404 while there is no file);
 * any other path (the report collector) answers 204. Every request's path and query is kept.
 * The file holds what DeepCloudConfigStore reads:
 * {"version": "...", "data": [{"id": "...", "type": 2, "section": "...", "data": ...}]}.
 * Run: java com.drarivik.cloudconfig.server.ConfigServer FILE [PORT] (port 18631 by default, the
 * one the manifest's meta-data cloud_config_url and cloud_report_url name).
 */
public class ConfigServer implements HttpHandler {

	public static final String CONFIG_PATH = "/cloudconfig";
	public static final int DEFAULT_PORT = 18631;

	private final File configFile;
	private final List<String> requests = new ArrayList<String>();
	private HttpServer server;

	public ConfigServer(File configFile) {
		this.configFile = configFile;
	}

	/**
	 * Listens on 127.0.0.1; port 0 takes a free one.
	 *
	 * @return the port listened on.
	 */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * @return each request's path and query, in the order they came.
	 */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String path = exchange.getRequestURI().getPath();
		synchronized (this) {
			requests.add(query == null ? path : path + "?" + query);
		}
		if (!CONFIG_PATH.equals(path)) {
			exchange.sendResponseHeaders(204, -1);
		} else if (!configFile.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = Files.readAllBytes(configFile.toPath());
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		new ConfigServer(new File(args[0])).start(port);
		System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + port + CONFIG_PATH);
	}
}
