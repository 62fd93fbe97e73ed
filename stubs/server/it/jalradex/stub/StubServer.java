/*
 * Stand-in for the app's web site and push server, which are not reachable from here: a JDK
 * HttpServer on 127.0.0.1 that the app reaches as its HTTP proxy (useAsProxy() sets the JVM's
 * http.proxyHost/http.proxyPort), so every URL stays as the app's code writes it. The request's
 * path (host not considered) picks the answer. https:// URLs reach it too: useAsProxy() also sets
 * https.proxyHost/https.proxyPort to a listener that answers CONNECT and pipes the tunnelled TLS to
 * an HttpsServer with the same answers. Its certificate, for media.footballnews.example, is in
 * stub.p12 beside this file (made once with keytool -genkeypair -alias stub -keyalg EC
 * -groupname secp256r1 -startdate "2020/01/01 00:00:00" -validity 36500
 * -dname CN=media.footballnews.example -ext SAN=dns:media.footballnews.example -storetype PKCS12
 * -keystore stub.p12 -storepass stubpass), and useAsProxy() makes the JVM trust it alone:
 *
 *   path (as the app calls it)                      answer
 *   /json_app/android/2.0.26/settings.php           settings.json
 *   /json_app/newsSections.php                      newsSections.json
 *   /json_app/getNews.php                           news.json
 *   /json_app/newsReader.php?news=ID&cat=...        news/ID.json
 *   /json_app/liveReader.php?id=ID                  live/ID.json
 *   /json_app/classificaSerieA.v2.php               classificaSerieA.json
 *   /json_app/classificaMarcatori.v2.php            classificaMarcatori.json
 *   /json_app/calendario.v2.php                     calendario.json
 *   /cApp.php?id=ID                                 read mark of news ID, counted; answers the count
 *   /apps/contest/batch.php  (POST form a=...)
 *       a=infocontest                               contest/infocontest.json
 *       a=getrank                                   contest/getrank.json
 *       a=infoUser, id, time, token                 the "info" of user ID in contest/users.json when
 *                                                   token is the lowercase hex MD5 of that user's
 *                                                   fbid + time; {"error": ...} otherwise
 *   /device/subscribe/APP_ID    (POST form deviceId, pushId, ...)   true, or "already registered"
 *                                                   (a JSON string) for a device it holds
 *   /device/unsubscribe/APP_ID  (POST form deviceId)                true (and forgets the device),
 *                                                   or false for a device it doesn't hold
 *
 * Paths are relative to the data folder. contest/users.json maps each user id to its fbid and the
 * answer for it:  { "ID": { "fbid": "FBID", "info": { "concorso": {...}, "profiledata": {...} } } }
 * Documents are read on each request; a missing document, an id that is not a plain name, and any
 * other path answer 404. Documents are served as application/json in UTF-8. Read marks and push
 * subscriptions are kept in memory.
 */
package it.jalradex.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {

    private record Answer(int status, String body) {
    }

    private static final Answer NOT_FOUND = new Answer(404, "not found");

    private final Path data;
    private final HttpServer server;
    private HttpsServer httpsServer;
    private ServerSocket tunnel;
    /** Holds the certificate and key of stub.p12, and trusts that certificate alone. */
    private SSLContext tls;
    private final Map<String, Integer> readMarks = new ConcurrentHashMap<>();
    /** app id -> (device id -> push token) */
    private final Map<String, Map<String, String>> subscriptions = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StubServer(Path data, HttpServer server) {
        this.data = data;
        this.server = server;
    }

    /** Starts a server on a free port of 127.0.0.1 that answers from the given data folder. */
    public static StubServer start(Path dataFolder) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        StubServer stub = new StubServer(dataFolder, httpServer);
        httpServer.createContext("/", stub::handle);
        httpServer.start();
        try (InputStream in = Files.newInputStream(Path.of("stubs/server/it/jalradex/stub/stub.p12"))) {
            char[] password = "stubpass".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            stub.tls = SSLContext.getInstance("TLS");
            stub.tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        stub.httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        stub.httpsServer.setHttpsConfigurator(new HttpsConfigurator(stub.tls));
        stub.httpsServer.createContext("/", stub::handle);
        stub.httpsServer.start();
        stub.tunnel = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        daemon(stub::tunnel);
        return stub;
    }

    /** Accepts the connections of the tunnel port until stop() closes it. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> connect(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Reads a CONNECT request (any host) up to its empty line, answers 200, then pipes both ways to the HTTPS server. */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int last = 0, c; last != 0x0d0a0d0a; last = last << 8 | c) {
                if ((c = in.read()) < 0) {
                    client.close();
                    return;
                }
            }
            Socket https = new Socket(InetAddress.getByName("127.0.0.1"), httpsServer.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(https, client));
            pipe(client, https);
        } catch (IOException e) {
            // the client or the HTTPS server went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try (from) {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed the connection
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Makes this server the JVM's HTTP and HTTPS proxy, so the app's http:// and https:// URLs reach it unchanged. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        // The default context too: a first HttpsURLConnection still making the JVM's default factory (the Facebook
        // SDK's, started by the app's onCreate before the test) then stores this context's, not one that overwrites ours.
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Stops the server, and stops using it as the proxy if it was. */
    public void stop() {
        server.stop(0);
        httpsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))
                && "127.0.0.1".equals(System.getProperty("http.proxyHost"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** How many read marks (cApp.php?id=ID) news ID has had. */
    public int readMarks(String id) {
        return readMarks.getOrDefault(id, 0);
    }

    /** The device ids subscribed for an app id. */
    public Set<String> subscriptions(String appId) {
        return new TreeSet<>(subscriptions.getOrDefault(appId, Map.of()).keySet());
    }

    /** The push token a device was subscribed with for an app id, or null. */
    public String pushId(String appId, String deviceId) {
        return subscriptions.getOrDefault(appId, Map.of()).get(deviceId);
    }

    /** Every request received so far, as path?query (https:path?query for one that came over TLS). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

            Map<String, String> params = parseForm(query);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(body));
            }

            Answer answer;
            try {
                answer = answer(path, params);
            } catch (RuntimeException e) {
                answer = new Answer(500, String.valueOf(e));
            }
            requests.add((exchange instanceof HttpsExchange ? "https:" : "") + (query == null ? path : path + "?" + query)); // once handled, so its effect is seen with it
            byte[] bytes = answer.body().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    answer.status() == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(answer.status(), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private Answer answer(String path, Map<String, String> params) throws IOException {
        switch (path) {
            case "/json_app/android/2.0.26/settings.php":
                return document("settings.json");
            case "/json_app/newsSections.php":
                return document("newsSections.json");
            case "/json_app/getNews.php":
                return document("news.json");
            case "/json_app/newsReader.php":
                return document("news", params.get("news"));
            case "/json_app/liveReader.php":
                return document("live", params.get("id"));
            case "/json_app/classificaSerieA.v2.php":
                return document("classificaSerieA.json");
            case "/json_app/classificaMarcatori.v2.php":
                return document("classificaMarcatori.json");
            case "/json_app/calendario.v2.php":
                return document("calendario.json");
            case "/cApp.php":
                return readMark(params.get("id"));
            case "/apps/contest/batch.php":
                return contest(params);
            default:
                break;
        }
        if (path.startsWith("/device/subscribe/")) {
            return subscribe(path.substring("/device/subscribe/".length()), params);
        }
        if (path.startsWith("/device/unsubscribe/")) {
            return unsubscribe(path.substring("/device/unsubscribe/".length()), params);
        }
        return NOT_FOUND;
    }

    private Answer document(String name) throws IOException {
        Path file = data.resolve(name);
        if (!Files.isRegularFile(file)) {
            return NOT_FOUND;
        }
        return new Answer(200, Files.readString(file, StandardCharsets.UTF_8));
    }

    /** The document folder/ID.json, for an id that is a plain name. */
    private Answer document(String folder, String id) throws IOException {
        if (!isPlainName(id)) {
            return NOT_FOUND;
        }
        return document(folder + "/" + id + ".json");
    }

    private Answer readMark(String id) {
        if (!isPlainName(id)) {
            return NOT_FOUND;
        }
        return new Answer(200, String.valueOf(readMarks.merge(id, 1, Integer::sum)));
    }

    private Answer contest(Map<String, String> params) throws IOException {
        String action = params.get("a");
        if ("infocontest".equals(action)) {
            return document("contest/infocontest.json");
        }
        if ("getrank".equals(action)) {
            return document("contest/getrank.json");
        }
        if ("infoUser".equals(action)) {
            return contestUser(params.get("id"), params.get("time"), params.get("token"));
        }
        return NOT_FOUND;
    }

    private Answer contestUser(String id, String time, String token) throws IOException {
        Answer users = document("contest/users.json");
        if (users.status() != 200) {
            return users;
        }
        JsonElement user = id == null ? null : JsonParser.parseString(users.body()).getAsJsonObject().get(id);
        if (user == null || !user.isJsonObject()) {
            return error("unknown user");
        }
        JsonObject entry = user.getAsJsonObject();
        JsonElement fbid = entry.get("fbid");
        if (fbid == null || time == null || token == null || !token.equals(md5Hex(fbid.getAsString() + time))) {
            return error("invalid token");
        }
        JsonElement info = entry.get("info");
        return info == null ? NOT_FOUND : new Answer(200, info.toString());
    }

    private Answer subscribe(String appId, Map<String, String> params) {
        String deviceId = params.get("deviceId");
        if (appId.isEmpty() || deviceId == null) {
            return new Answer(200, "false");
        }
        Map<String, String> devices = subscriptions.computeIfAbsent(appId, k -> new ConcurrentHashMap<>());
        if (devices.putIfAbsent(deviceId, params.getOrDefault("pushId", "")) != null) {
            return new Answer(200, "\"already registered\"");
        }
        return new Answer(200, "true");
    }

    private Answer unsubscribe(String appId, Map<String, String> params) {
        String deviceId = params.get("deviceId");
        Map<String, String> devices = subscriptions.get(appId);
        boolean removed = deviceId != null && devices != null && devices.remove(deviceId) != null;
        return new Answer(200, String.valueOf(removed));
    }

    private static Answer error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return new Answer(200, error.toString());
    }

    private static boolean isPlainName(String id) {
        return id != null && id.matches("[A-Za-z0-9_.-]+") && !id.startsWith(".");
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static String md5Hex(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HexFormat.of().formatHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
