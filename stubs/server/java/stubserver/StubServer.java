// Stand-in for the app's backend, which can't be had: every http(s)://*.example URL of the app reaches
// this server through a hosts file given to the JVM (-Djdk.net.hosts.file=stubs/server/hosts). It
// listens on 127.0.0.1:80 and, with the self-signed certificate that make-certs.sh makes, on 443;
// routes by path whatever the host; answers in the {code, message, data} shapes the app parses,
// computed from its in-memory store (seeded from stubs/server/data.json) and the request. The image
// hosts answer a plain placeholder picture, a .pdf path a one-page PDF (a contract), the web pages
// (the agreement, an invitation's, and each address a record hands out) plain HTML. Unknown paths answer code 404 and are logged to stderr.
//
// System properties: stubserver.http.port (80), stubserver.https.port (443), stubserver.keystore
// (target/stub-server/server.p12), stubserver.keystore.password (changeit), stubserver.data
// (stubs/server/data.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final Pattern IMAGE_HOST = Pattern.compile("^(img[^.]*|images[^.]*|vcpimg)\\..*|^media\\.example$");

    private static StubServer running;

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final UserRoutes users;
    private final SiteRoutes site;
    private final InvitationRoutes invitations;
    private final ExecutorService executor;
    private final HttpServer http;
    private final HttpsServer https;
    private final byte[] placeholder;
    /** The addresses (path and query) of the requests that came over plain HTTP since the last reset. */
    private final Set<String> inClear = ConcurrentHashMap.newKeySet();

    private StubServer() throws Exception {
        store = new Store(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")));
        site = new SiteRoutes(store);
        site.register(routes);
        users = new UserRoutes(store);
        users.register(routes);
        new MallRoutes(store).register(routes);
        new AccessoryRoutes(store).register(routes);
        new CommunityRoutes(store).register(routes);
        invitations = new InvitationRoutes(store);
        invitations.register(routes);
        new WalletRoutes(store).register(routes);
        new ToolRoutes(store).register(routes);
        new SearchRoutes(store).register(routes);
        new OldRoutes(store).register(routes);
        new OrderRoutes(store).register(routes);
        new MessageRoutes(store).register(routes);
        new PhotoRoutes(store).register(routes);
        placeholder = placeholderPng();

        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        SSLContext ssl = sslContext();
        http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("stubserver.http.port", 80)), 0);
        try {
            https = HttpsServer.create(new InetSocketAddress(loopback, Integer.getInteger("stubserver.https.port", 443)), 0);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        http.setExecutor(executor);
        https.setExecutor(executor);
    }

    /**
     * Starts the server in this process, or returns the one already running.
     */
    public static synchronized StubServer start() {
        if (running != null) {
            return running;
        }
        final StubServer server;
        try {
            server = new StubServer();
        } catch (Exception e) {
            throw new IllegalStateException("stub server: cannot start: " + e, e);
        }
        // The servers' dispatcher threads take the daemon flag of the thread that starts them, so
        // they are started from a daemon thread: a test JVM can end while the server still runs.
        Thread starter = new Thread(() -> {
            server.http.start();
            server.https.start();
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        running = server;
        return server;
    }

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    /** Starts the store again from its seed data, so that each test finds the same records. */
    public void reset() {
        inClear.clear();
        synchronized (store) {
            try {
                store.reload();
            } catch (IOException e) {
                throw new IllegalStateException("stub server: cannot read its data: " + e, e);
            }
        }
    }

    /** The store, for a test that plays a step the studio takes without a screen of the app. */
    public Store store() {
        return store;
    }

    /** A copy of the named top-level list of the store, as it is now: what the server holds. */
    public JsonArray list(String name) {
        synchronized (store) {
            return store.list(name).deepCopy();
        }
    }

    /** Replaces the named top-level value of the store (a release published, a record changed). */
    public void put(String name, JsonElement value) {
        synchronized (store) {
            store.put(name, value);
        }
    }

    private byte[] apk(String path) {
        synchronized (store) {
            return users.apk(path.substring(path.lastIndexOf('/') + 1));
        }
    }

    /** Whether a request whose address (path and query) holds the text came over plain HTTP since the last reset. */
    public boolean sentInClear(String text) {
        for (String address : inClear) {
            if (address.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The last SMS code issued for the phone (xpusers/sendcode), or null. */
    public String lastCode(String phone) {
        return store.lastCode(phone);
    }

    /** A copy of the first record of the store's list whose field has the value, or null: what the server holds. */
    public JsonObject record(String list, String field, String value) {
        synchronized (store) {
            JsonObject record = store.find(list, field, value);
            return record == null ? null : record.deepCopy();
        }
    }

    /** A copy of the records the store now holds under the name (what the server keeps). */
    public List<JsonObject> records(String name) {
        synchronized (store) {
            List<JsonObject> copies = new ArrayList<>();
            for (JsonObject record : store.records(name)) {
                copies.add(record.deepCopy());
            }
            return copies;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.err.println("stub server: http on 127.0.0.1:" + Integer.getInteger("stubserver.http.port", 80)
                + ", https on 127.0.0.1:" + Integer.getInteger("stubserver.https.port", 443));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!(exchange instanceof HttpsExchange)) {
                inClear.add(exchange.getRequestURI().toString());
            }
            Request request = new Request(exchange);
            byte[] apk = request.path.endsWith(".apk") ? apk(request.path) : null;
            if (apk != null) {
                send(exchange, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            String page = users.page(request.path);
            if (page != null) {
                send(exchange, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (IMAGE_HOST.matcher(request.host).matches()) {
                send(exchange, 200, "image/png", placeholder);
                return;
            }
            if (request.path.endsWith(".pdf")) {
                send(exchange, 200, "application/pdf", pdf(request.path));
                return;
            }
            Route route = routes.get(request.path);
            if (route == null) {
                page = invitations.page(request.path);
                page = page != null ? page : site.page(request.host, request.path);
                if (page != null) {
                    send(exchange, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            JsonObject answer;
            if (route == null) {
                System.err.println("stub server: not served: " + request.method + " " + request.host + "/" + request.path);
                answer = Route.fail(404, "not served");
            } else {
                synchronized (store) {
                    answer = route.answer(request);
                }
            }
            send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json;charset=utf-8",
                    Route.fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubserver.keystore", "target/stub-server/server.p12");
        char[] password = System.getProperty("stubserver.keystore.password", "changeit").toCharArray();
        if (!Files.isRegularFile(Paths.get(path))) {
            throw new IOException("no key store at " + path + " (stubs/server/make-certs.sh makes it)");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** A one-page PDF document (an order's contract) naming its path. */
    private static byte[] pdf(String path) {
        String text = path.replaceAll("[^A-Za-z0-9/._-]", "");
        String content = "BT /F1 10 Tf 10 50 Td (" + text + ") Tj ET";
        return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 100]/Contents 4 0 R"
                + "/Resources<</Font<</F1<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>>>>>>>endobj\n"
                + "4 0 obj<</Length " + content.length() + ">>stream\n" + content + "\nendstream endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** One plain grey square. */
    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, 0xDDDDDD);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
