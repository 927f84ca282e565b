package com.calsalio.basic.http;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A server on 127.0.0.1 that answers the queued bodies first and then always body, and keeps the
 * requests' method and path with query.
 */
public class LoopbackServer implements AutoCloseable {
    private final HttpServer server;
    public final List<String> requests = new ArrayList<>();
    /** the requests' bodies, in the same order */
    public final List<String> bodies = new ArrayList<>();
    public volatile String body;
    /** bodies answered before body, one per request */
    public final java.util.Deque<String> first = new java.util.concurrent.ConcurrentLinkedDeque<>();

    public LoopbackServer(String body) throws IOException {
        this.body = body;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] sent = exchange.getRequestBody().readAllBytes();
            synchronized (requests) {
                bodies.add(new String(sent, "ISO-8859-1"));
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            }
            String next = first.poll();
            byte[] bytes = (next != null ? next : this.body).getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String lastRequest() {
        synchronized (requests) {
            return requests.isEmpty() ? null : requests.get(requests.size() - 1);
        }
    }

    /** the bodies of the requests whose method and path start with prefix: an earlier test's work may send others */
    public List<String> bodiesOf(String prefix) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                if (requests.get(i).startsWith(prefix)) {
                    found.add(bodies.get(i));
                }
            }
        }
        return found;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
