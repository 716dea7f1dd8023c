/*
 * Serves files under stubs/ by path and answers 404 otherwise; start() sets the JVM's HTTP proxy
 * properties, so plain HTTP requests end up here.
 */
package com.si.nailartbestvideos;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the thumbnail host of JsonCreator.IMAGE_BASE_URL, which can't be reached here: a
 * static HTTP server on a free loopback port that serves the file under stubs/ named by the
 * request path (/vi/<id>/hqdefault.jpg), 404 where there is none. start() points the JVM's HTTP
 * proxy at it, so the app's requests for the real host arrive here.
 */
public class ThumbnailHost {

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File("stubs", exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
