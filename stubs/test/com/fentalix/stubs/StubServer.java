/*
 * Stand-in for the ad-config server and the weather service, for tests: a small HTTP server on
 * loopback, reached as the JVM's HTTP proxy so the code's own URLs stay as written. It answers
 * only what a test gave it for an app id or a city id: <ad_control>noset</ad_control> or 404
 * otherwise.
 */
package com.fentalix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StubServer implements HttpHandler {
	private static final String noset = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ad_control>noset</ad_control>";
	private static final String weatherPath = "/data/cityinfo/";
	private static HttpServer server;
	private static final Map<String, String> adConfigs = new HashMap<String, String>();
	private static final Map<String, String> weathers = new HashMap<String, String>();

	/** Starts the server once and points the JVM's HTTP proxy at it; a stopped server is restarted. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new StubServer());
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		adConfigs.clear();
		weathers.clear();
	}

	/** Stops answering, as a server that is down: connections are refused. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static synchronized void setAdConfig(String appId, String xml) {
		adConfigs.put(appId, xml);
	}

	public static synchronized void setWeather(String cityId, String json) {
		weathers.put(cityId, json);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		String body = null;
		String type = "text/xml; charset=utf-8";
		synchronized (StubServer.class) {
			if (path.equals("/adXml")) {
				body = adConfigs.get(queryValue(uri.getRawQuery(), "appId"));
				if (body == null) {
					body = noset;
				}
			} else if (path.startsWith(weatherPath) && path.endsWith(".html")) {
				body = weathers.get(path.substring(weatherPath.length(), path.length() - 5));
				type = "text/html; charset=utf-8";
			}
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String queryValue(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}
}
