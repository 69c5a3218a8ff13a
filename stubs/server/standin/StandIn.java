/*
 * Stand-in for the servers the app talks to: the account server, Facebook's Graph API, Google's
 * account, token and userinfo services, and the game's backend. One HTTP server on the proxy port
 * (every http:// request of the app reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort) and one
 * HTTPS server on 127.0.0.1:443 for www.googleapis.com. Data comes from stubs/server/data.json.
 * Tests start it in-process (StandIn.start()); the start script runs it as a process (main).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class StandIn {
    /** The data of every part, read from data.json; parts change it as they work. */
    public static JSONObject data;
    /** One line per request: "METHOD url body". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer http;
    private static HttpsServer https;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers on port " + System.getProperty("http.proxyPort") + " and 443");
    }

    /** Starts both servers on fresh data; a second call only reloads the data. */
    public static synchronized void start() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
        received.clear();
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1",
                Integer.parseInt(System.getProperty("http.proxyPort"))), 0);
        http.createContext("/", StandIn::serve);
        http.start();

        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StandIn::serve);
        https.start();
    }

    private static void serve(HttpExchange exchange) throws java.io.IOException {
        URI uri = exchange.getRequestURI();
        String host = exchange instanceof com.sun.net.httpserver.HttpsExchange
                ? "www.googleapis.com" : uri.getHost();
        String method = exchange.getRequestMethod();
        String body = read(exchange.getRequestBody());
        received.add(method + " " + (uri.getHost() == null ? "https://" + host + uri : uri) + " " + body);
        System.out.println("stand-in: " + method + " " + uri + " " + body);
        String reply;
        int status = 200;
        try {
            reply = reply(host, method, uri, body);
        }
        catch (Exception e) {
            reply = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
            status = 400;
        }
        if (reply == null) {
            reply = "{}";
            status = 404;
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String reply(String host, String method, URI uri, String body) throws Exception {
        switch (host == null ? "" : host) {
            case "vtcid.example":
                return Accounts.reply(new JSONObject(body)).toString();
            case "graph.facebook.com":
                return Graph.reply(method, uri, body);
            case "accounts.google.com":
            case "www.googleapis.com":
                return Google.reply(uri);
            default:
                return Backend.reply(uri);
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString("UTF-8");
    }
}
