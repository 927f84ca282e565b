package com.calsalio.basic.http;

import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.sun.net.httpserver.HttpServer;
import com.zalrivia.library.basecore.http.api.BaseApi;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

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

    /**
     * Points the app's clients at this server, as the user signed in with token-1: the clients and the token
     * of an earlier test are dropped, so the next requests are built against url().
     */
    public void signIn(Application app) {
        OkHttpManager.release();
        BaseApi.release();
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        AppNetDelegate.initOkHttps(app);
        AppGlobalHost.setHostHttp(url());
        AuthModel auth = new AuthModel();
        auth.setAccessToken("token-1");
        auth.setRefreshToken("refresh-1");
        TokenManager.getInstance().setAuthModel(auth);
    }

    /** runs the main looper until done holds, or for 20 seconds at the most, while the answers arrive */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
