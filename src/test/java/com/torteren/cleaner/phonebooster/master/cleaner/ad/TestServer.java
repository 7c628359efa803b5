package com.torteren.cleaner.phonebooster.master.cleaner.ad;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local server for the ad and analytics clients: answers every POST with {"data": answer} and
 * keeps the paths and bodies it received.
 */
class TestServer {
    final List<String> received = new CopyOnWriteArrayList<>();
    final HttpServer server;
    volatile String answer = "[]";

    TestServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            received.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] out = ("{\"code\":0,\"data\":" + answer + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
