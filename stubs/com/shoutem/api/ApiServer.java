// Stand-in for the update API server (not to be had). It serves the bundles <networkId>_<version>.zip of a
// folder and answers /latest_version?nid=<networkId> with {"version":N,"url":"<the zip's URL>"} for the
// highest version of that network, or 404.
// Start: java -cp target/classes com.shoutem.api.ApiServer <folder> <port>
package com.shoutem.api;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ApiServer {

	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = null;
			if (path.equals("/latest_version")) {
				String prefix = exchange.getRequestURI().getQuery().replace("nid=", "") + "_";
				int latest = -1;
				for (String name : folder.list()) {
					if (name.startsWith(prefix) && name.endsWith(".zip"))
						latest = Math.max(latest, Integer.parseInt(name.substring(prefix.length(), name.length() - 4)));
				}
				if (latest >= 0)
					body = ("{\"version\":" + latest + ",\"url\":\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/"
							+ prefix + latest + ".zip\"}").getBytes();
			} else if (new File(folder, path).isFile()) {
				body = Files.readAllBytes(new File(folder, path).toPath());
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
	}
}
