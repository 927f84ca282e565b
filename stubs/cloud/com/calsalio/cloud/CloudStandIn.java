/*
 * Stand-in for the app's cloud API and its MQTT broker (not part of the app's classes: built for the start and
 * the tests). On 127.0.0.1 it answers the API over https (the app's host) and over http, in the app's envelope
 * {code, msg, data}, with the data for each path from stubs/cloud/data.json; it serves the downloads from
 * stubs/cloud/files (HEAD gives a file's length; a folder asked for as NAME.zip is zipped on the fly under its
 * name) and starts a Moquette broker. Sign-in accepts the data file's account and password (as the app sends it,
 * MD5) and gives its token; another password gets the data file's error code. A change of password (the data
 * file's passwordPath) that gives the current password as the old one makes the new one the password that signs
 * in; a wrong old one gets the same error code. Writes (POST, PUT, DELETE) answer success and are printed: a form
 * body by its values, a multipart body by its parts' names and sizes. trust() makes the whole process trust its
 * certificate.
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
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;

public class CloudStandIn implements AutoCloseable {
    private static final char[] PASSWORD = "standin".toCharArray();
    /** The name of the trust algorithm (and its provider) that trust() makes the default. */
    private static final String TRUST = "CloudStandIn";
    private final File folder;
    private final JsonObject data;
    private final HttpsServer https;
    private final HttpServer http;
    private final Server broker = new Server();
    private final int brokerPort;
    private final KeyStore keys;
    /** The account's password as the app sends it on a change (MD5); a change of password replaces it. */
    private volatile String password;

    /** Starts on the given https port (0: a free one), with the data file and files folder of folder. */
    public CloudStandIn(File folder, int port) throws Exception {
        this.folder = folder;
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(folder, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        keys = keys(folder);
        password = MD5.encrypt(data.getAsJsonObject("login").get("password").getAsString());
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

    private static KeyStore keys(File folder) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(folder, "cloud.p12"))) {
            keys.load(in, PASSWORD);
        }
        return keys;
    }

    /**
     * Makes the whole process trust the stand-in's certificate besides the platform's: every trust manager made
     * for the default algorithm (OkHttp's own clients such as BaseApi.getClient's and DownUtil's, HttpsUtils with
     * no certificates, as OkHttpManager's clients are built at start) and the default SSL context and
     * HttpsURLConnection's factory (the network time). Call it before the application is created.
     */
    public static synchronized void trust() throws Exception {
        if (Security.getProvider(TRUST) == null) {
            Certificate certificate = keys(folder()).getCertificate("cloud");
            String platform = TrustManagerFactory.getDefaultAlgorithm();
            Security.addProvider(new Provider(TRUST, "1.0", "the platform's trust and the stand-in's certificate") {
                {
                    String type = "TrustManagerFactory";
                    putService(new Service(this, type, TRUST, StandInTrust.class.getName(), null, null) {
                        @Override
                        public Object newInstance(Object parameter) {
                            return new StandInTrust(platform, certificate);
                        }
                    });
                }
            });
            Security.setProperty("ssl.TrustManagerFactory.algorithm", TRUST);
        }
        TrustManagerFactory both = TrustManagerFactory.getInstance(TRUST);
        both.init((KeyStore) null);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, both.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        // Conscrypt keeps the default trust manager of SSLContext.init(keys, null, random) once it made one
        // (HttpsUtils with no certificates): it makes it again, from the default algorithm
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Field cached = Class.forName("org.conscrypt.SSLParametersImpl", true, conscrypt.getClass().getClassLoader())
                    .getDeclaredField("defaultX509TrustManager");
            cached.setAccessible(true);
            cached.set(null, null);
        }
    }

    /** The platform's trust manager factory, given the key store it is given (or the JDK's) and the certificate. */
    private static class StandInTrust extends TrustManagerFactorySpi {
        private final TrustManagerFactory platform;
        private final Certificate certificate;

        StandInTrust(String algorithm, Certificate certificate) {
            try {
                platform = TrustManagerFactory.getInstance(algorithm);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            this.certificate = certificate;
        }

        @Override
        protected void engineInit(KeyStore given) throws KeyStoreException {
            try {
                KeyStore from = given;
                if (from == null) {
                    from = KeyStore.getInstance(KeyStore.getDefaultType());
                    File jdk = new File(System.getProperty("java.home"), "lib/security/cacerts");
                    try (InputStream in = new FileInputStream(jdk)) {
                        from.load(in, null);
                    }
                }
                KeyStore both = KeyStore.getInstance(KeyStore.getDefaultType());
                both.load(null, null);
                for (String alias : Collections.list(from.aliases())) {
                    if (from.isCertificateEntry(alias)) {
                        both.setCertificateEntry(alias, from.getCertificate(alias));
                    }
                }
                both.setCertificateEntry(TRUST, certificate);
                platform.init(both);
            } catch (KeyStoreException e) {
                throw e;
            } catch (Exception e) {
                throw new KeyStoreException(e);
            }
        }

        @Override
        protected void engineInit(ManagerFactoryParameters parameters) throws InvalidAlgorithmParameterException {
            platform.init(parameters);
        }

        @Override
        protected TrustManager[] engineGetTrustManagers() {
            return platform.getTrustManagers();
        }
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
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(params(new String(sent, StandardCharsets.UTF_8)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("msg", "ok");
        JsonObject login = data.getAsJsonObject("login");
        JsonElement found = find(data.getAsJsonObject("api"), path, params);
        if (path.equals(login.get("path").getAsString())) {
            if (login.get("account").getAsString().equals(params.get("account"))
                    && (MD5.encrypt(password).equals(params.get("password")) || password.equals(params.get("password")))) {
                result.add("data", login.get("data"));
            } else {
                result.addProperty("code", login.get("errorCode").getAsInt());
                result.addProperty("msg", "wrong password");
            }
        } else if (path.equals(login.get("passwordPath").getAsString())) {
            if (password.equals(params.get("oldPassword"))) {
                password = params.get("password");
            } else {
                result.addProperty("code", login.get("errorCode").getAsInt());
                result.addProperty("msg", "wrong password");
            }
        } else if (found != null) {
            result.add("data", found);
        } else {
            // a GET with no data (the feedback a user sends) is printed with its query
            System.out.println("cloud stand-in: no data for " + method + " " + path + (method.equals("GET") ? " " + params : ""));
        }
        if (type.startsWith("multipart/")) {
            System.out.println("cloud stand-in: " + method + " " + path + " " + params + " parts " + parts(type, sent));
        } else if (!method.equals("GET")) {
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
            zip(zip, pages, pages.getName());
        }
        return bytes.toByteArray();
    }

    /** Puts the folder's files in the zip under the folder's name (h5/page/index.html), in name order. */
    private static void zip(ZipOutputStream zip, File folder, String name) throws IOException {
        File[] entries = folder.listFiles();
        Arrays.sort(entries);
        for (File entry : entries) {
            if (entry.isDirectory()) {
                zip(zip, entry, name + "/" + entry.getName());
                continue;
            }
            ZipEntry zipped = new ZipEntry(name + "/" + entry.getName());
            zipped.setTime(0);
            zip.putNextEntry(zipped);
            zip.write(Files.readAllBytes(entry.toPath()));
            zip.closeEntry();
        }
    }

    /** A multipart body's parts as name (file name) and size: [fileType: 1 bytes, log (Upload.zip): 1474 bytes]. */
    private static List<String> parts(String type, byte[] body) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        List<String> parts = new ArrayList<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            String file = headers.matches("(?s).*filename=\"[^\"]+\".*")
                    ? " (" + headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") + ")" : "";
            // the part's content lies between the blank line and the CRLF before the next boundary
            parts.add(name + file + ": " + (part.length() - head - 4 - 2) + " bytes");
        }
        return parts;
    }

    private static void send(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            // a HEAD answer carries the length that a GET's body would have, and no body
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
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
