/*
 * Stand-in for the app's cloud API and its MQTT broker (not part of the app's classes: built for the start and
 * the tests). On 127.0.0.1 it answers the API over https (the app's host) and over http, in the app's envelope
 * {code, msg, data}, with the data for each path from stubs/cloud/data.json; it serves the downloads from
 * stubs/cloud/files (a folder asked for as NAME.zip is zipped on the fly) and starts a Moquette broker.
 * Sign-in accepts the data file's account and password (as the app sends it, MD5) and gives its token; another
 * password gets the data file's error code. Writes (POST, PUT, DELETE) answer success and are printed.
 */
package com.calsalio.cloud;

import com.calsalio.basic.utils.MD5;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudStandIn implements AutoCloseable {
    private static final char[] PASSWORD = "standin".toCharArray();
    private final File folder;
    private final JsonObject data;
    private final HttpsServer https;
    private final HttpServer http;
    private final Server broker = new Server();
    private final int brokerPort;
    private final KeyStore keys;

    /** Starts on the given https port (0: a free one), with the data file and files folder of folder. */
    public CloudStandIn(File folder, int port) throws Exception {
        this.folder = folder;
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(folder, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(folder, "cloud.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::answer);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::answer);
        https.start();
        http.start();
        try (ServerSocket free = new ServerSocket(0)) {
            brokerPort = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(brokerPort));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("netty.epoll", "false");
        broker.startServer(new MemoryConfig(config));
    }

    /** The app's API host, as BaseCore.changeHost takes it. */
    public String host() {
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }

    /** The same answers and the downloads over http. */
    public String httpHost() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String brokerUrl() {
        return "tcp://127.0.0.1:" + brokerPort;
    }

    /** Starts a Wi-Fi device stand-in that publishes on the app's topic of the MQTT configuration. */
    public WifiDeviceStandIn device(String deviceId) throws Exception {
        JsonObject config = data.getAsJsonObject("api").getAsJsonObject("/v1/device/mqtt/getConfig");
        return new WifiDeviceStandIn(brokerUrl(), config.get("topic").getAsString(), deviceId);
    }

    /** The certificate of the https side, for OkHttpManager.setCertificates. */
    public InputStream certificate() throws Exception {
        return new ByteArrayInputStream(keys.getCertificate("cloud").getEncoded());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] sent = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/files/")) {
            send(exchange, file(path.substring("/files/".length())), "application/octet-stream");
            return;
        }
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(sent, StandardCharsets.UTF_8)));
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("msg", "ok");
        JsonObject login = data.getAsJsonObject("login");
        JsonElement found = find(data.getAsJsonObject("api"), path, params);
        if (path.equals(login.get("path").getAsString())) {
            String password = login.get("password").getAsString();
            if (login.get("account").getAsString().equals(params.get("account"))
                    && (MD5.encrypt(MD5.encrypt(password)).equals(params.get("password")) || MD5.encrypt(password).equals(params.get("password")))) {
                result.add("data", login.get("data"));
            } else {
                result.addProperty("code", login.get("errorCode").getAsInt());
                result.addProperty("msg", "wrong password");
            }
        } else if (found != null) {
            result.add("data", found);
        } else {
            System.out.println("cloud stand-in: no data for " + method + " " + path);
        }
        if (!method.equals("GET")) {
            System.out.println("cloud stand-in: " + method + " " + path + " " + params);
        }
        String body = result.toString().replace("{files}", httpHost() + "/files").replace("{broker}", brokerUrl());
        send(exchange, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    /** The data for path: an entry "path?name=value" where the request has that value, else "path". */
    private static JsonElement find(JsonObject api, String path, Map<String, String> params) throws IOException {
        for (Map.Entry<String, JsonElement> entry : api.entrySet()) {
            String[] key = entry.getKey().split("\\?", 2);
            if (key.length == 2 && key[0].equals(path) && params.entrySet().containsAll(params(key[1]).entrySet())) {
                return entry.getValue();
            }
        }
        return api.get(path);
    }

    private byte[] file(String name) throws IOException {
        File file = new File(folder, "files/" + name);
        File pages = new File(folder, "files/" + name.replaceAll("\\.zip$", ""));
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        if (!pages.isDirectory()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File entry : pages.listFiles()) {
                ZipEntry zipped = new ZipEntry(entry.getName());
                zipped.setTime(0);
                zip.putNextEntry(zipped);
                zip.write(Files.readAllBytes(entry.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty() || query.startsWith("{")) {
            return params;
        }
        for (String pair : query.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                params.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The stand-in's folder: stubs/cloud from the project or from its app module. */
    public static File folder() {
        File folder = new File("stubs/cloud");
        return folder.isDirectory() ? folder : new File("../stubs/cloud");
    }

    @Override
    public void close() {
        broker.stopServer();
        https.stop(0);
        http.stop(0);
    }

    /** Runs on its own: java com.calsalio.cloud.CloudStandIn [port] */
    public static void main(String[] args) throws Exception {
        CloudStandIn cloud = new CloudStandIn(folder(), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cloud stand-in: API " + cloud.host() + " and " + cloud.httpHost() + ", broker " + cloud.brokerUrl());
    }
}
