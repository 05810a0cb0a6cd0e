// Stand-in for the update API server (not to be had): serves the bundle zips of a folder, named
// <networkId>_<version>.zip, and answers GET /latest_version?nid=<networkId> with the highest version
// for that network as {"version":N,"url":"<zip's URL>"}, or 404 when it has none.
// Start: java -cp target/classes com.shoutem.api.ApiServer <folder> <port>
package com.shoutem.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {

	private final File folder;

	public ApiServer(File folder) {
		this.folder = folder;
	}

	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new ApiServer(folder));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.equals("/latest_version")) {
			String query = exchange.getRequestURI().getQuery();
			Pattern bundle = Pattern.compile(Pattern.quote(query.substring(query.indexOf("nid=") + 4)) + "_(\\d+)\\.zip");
			int latest = -1;
			String name = null;
			for (String file : folder.list()) {
				Matcher matcher = bundle.matcher(file);
				if (matcher.matches() && Integer.parseInt(matcher.group(1)) > latest) {
					latest = Integer.parseInt(matcher.group(1));
					name = file;
				}
			}
			if (name != null)
				body = ("{\"version\":" + latest + ",\"url\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
						+ "/" + name + "\"}").getBytes("UTF-8");
		} else if (new File(folder, path).isFile()) {
			body = Files.readAllBytes(new File(folder, path).toPath());
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
