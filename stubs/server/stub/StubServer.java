// Stand-in for the shop's API servers (every *.example host that the code names): one local HTTP and
// HTTPS server that answers each request with the JSON the run gives it, for its host and path, and
// records each request. The build's hosts file (jdk.net.hosts.file) points those hosts at this machine.
package stub;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.shadows.ShadowLooper;

public final class StubServer {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method, host, path, query, body;

        Request(String method, String host, String path, String query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private static StubServer running;
    /** The key of the JVM's properties under which the server that holds the port is closed. */
    private static final String OWNER = "stub.server";
    /** MockWebServer logs each request it answers: kept at warnings (held here, as loggers are weak). */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final File dataDir;
    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();
    private final Closeable owner = () -> {
        http.shutdown();
        https.shutdown();
    };

    private StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Starts the server (once per JVM) and clears what an earlier test gave it. Answers come from
     * {@link #answer} and else from dataDir/host/path (a file per host and path; "/" is index.json).
     */
    public static synchronized StubServer start(File dataDir) throws Exception {
        // Robolectric loads this class once in each sandbox (a test in another graphics mode runs in
        // another), so the sandbox that starts the server takes the port from the server of another.
        Object holder = System.getProperties().get(OWNER);
        if (running == null || holder != running.owner) {
            if (holder instanceof Closeable) {
                ((Closeable) holder).close();
            }
            running = new StubServer(dataDir);
            running.listen();
            System.getProperties().put(OWNER, running.owner);
        }
        running.answers.clear();
        running.requests.clear();
        return running;
    }

    public static StubServer start() throws Exception {
        return start(new File(System.getProperty("stub.data", "stubs/data")));
    }

    /** The JSON to answer for host and path (the path without its query, or with it to match it alone). */
    public StubServer answer(String host, String path, String json) {
        answers.put(host + path, json);
        return this;
    }

    /** The requests made to a path of a host, in order. */
    public List<Request> requestsTo(String host, String path) {
        List<Request> found = new CopyOnWriteArrayList<>();
        for (Request r : requests) {
            if (r.host.equals(host) && r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /**
     * Runs the main looper until the condition holds (the app's requests answer on other threads and
     * post back to it), or fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s; requests: " + (running == null ? "[]" : running.requests));
            }
            Thread.sleep(20);
        }
    }

    private void listen() throws Exception {
        // MockWebServer keeps the request target as sent: a path such as "//Store-getStoreAd" stays whole.
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        };
        InetAddress address = InetAddress.getByName("api.shop.example");
        LOG.setLevel(Level.WARNING);
        http.setDispatcher(dispatcher);
        http.start(address, 80);

        char[] password = "stubstub".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.useHttps(ssl.getSocketFactory(), false);
        https.setDispatcher(dispatcher);
        https.start(address, 443);
    }

    private MockResponse handle(RecordedRequest exchange) {
        String host = exchange.getHeader("Host");
        if (host == null) {
            host = exchange.getHeader(":authority"); // over HTTP/2
        }
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String target = exchange.getPath();
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? null : target.substring(q + 1);
        requests.add(new Request(exchange.getMethod(), host, path,
                query, exchange.getBody().readUtf8()));

        String json = query == null ? null : answers.get(host + path + "?" + query);
        if (json == null) {
            json = answers.get(host + path);
        }
        if (json == null) {
            File file = new File(new File(dataDir, host), path.equals("/") ? "index.json" : path);
            if (file.isFile()) {
                try {
                    json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return new MockResponse().setResponseCode(json == null ? 404 : 200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(json == null ? "{}" : json);
    }
}
