// Stand-in for the app's backend, which can't be had: every http(s)://*.example URL of the app reaches
// this server through a hosts file given to the JVM (-Djdk.net.hosts.file=stubs/server/hosts). It
// listens on 127.0.0.1:80 and, with the self-signed certificate that make-certs.sh makes, on 443;
// routes by path whatever the host; answers in the {code, message, data} shapes the app parses,
// computed from its in-memory store (seeded from stubs/server/data.json) and the request. The image
// hosts answer a plain placeholder picture. Unknown paths answer code 404 and are logged to stderr.
//
// System properties: stubserver.http.port (80), stubserver.https.port (443), stubserver.keystore
// (target/stub-server/server.p12), stubserver.keystore.password (changeit), stubserver.data
// (stubs/server/data.json).
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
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
import java.util.HashMap;
import java.util.Map;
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
    private final ExecutorService executor;
    private final HttpServer http;
    private final HttpsServer https;
    private final byte[] placeholder;

    private StubServer() throws Exception {
        store = new Store(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")));
        new SiteRoutes(store).register(routes);
        new UserRoutes(store).register(routes);
        new MallRoutes(store).register(routes);
        new CommunityRoutes(store).register(routes);
        new MessageRoutes(store).register(routes);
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
        synchronized (store) {
            try {
                store.reload();
            } catch (IOException e) {
                throw new IllegalStateException("stub server: cannot read its data: " + e, e);
            }
        }
    }

    /** The store, to read what the server holds after a request. */
    public Store store() {
        return store;
    }

    /** The last SMS code issued for the phone (xpusers/sendcode), or null. */
    public String lastCode(String phone) {
        return store.lastCode(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.err.println("stub server: http on 127.0.0.1:" + Integer.getInteger("stubserver.http.port", 80)
                + ", https on 127.0.0.1:" + Integer.getInteger("stubserver.https.port", 443));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            if (IMAGE_HOST.matcher(request.host).matches()) {
                send(exchange, 200, "image/png", placeholder);
                return;
            }
            Route route = routes.get(request.path);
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
