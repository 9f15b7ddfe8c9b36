package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The local replacement of the product's backends (a stand-in, not the product's servers): one HTTP
 * server on port 80 and one HTTPS server on port 443 of a loopback address, dispatching on the Host
 * header and the path to the {@link Backend} in {@link #BACKENDS} that serves that host and the longest
 * matching path prefix. The code's URLs stay as they are: the JVM runs with
 * -Djdk.net.hosts.file=target/localserver/hosts, a file this class writes at start mapping each backend's
 * host name to the server's address (127.0.0.1, or the next free 127.0.0.x when another build on this
 * machine holds that one), and -Djavax.net.ssl.trustStore=target/localserver/keystore.p12, the key and
 * certificate it makes at start with keytool. Started by {@link ServerListener} for the tests and by
 * start.StartProgram for build/start.sh.
 */
public final class LocalServer {

    /** The dispatch table: one entry per backend. */
    static final Backend[] BACKENDS = {
        new CategoryBackend(),
        new YouTubeBackend(),
        new PodcastSearchBackend(),
        new PodcastBackend(),
        new AdsBackend(),
        new AffinityBackend(),
        new ImageBackend(),
        new TopiksBackend(),
        new SuggestionBackend(),
        new NewsBackend(),
        new WeatherBackend(),
        new CriczoneBackend(),
        new CricketScoreBackend(),
        new StocksBackend(),
    };

    private static final String PASSWORD = "changeit";
    private static boolean started;

    private LocalServer() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            Path hostsFile = Paths.get(System.getProperty("jdk.net.hosts.file", "target/localserver/hosts"));
            Path keyStore = Paths.get(System.getProperty("javax.net.ssl.trustStore", "target/localserver/keystore.p12"));
            Files.createDirectories(hostsFile.toAbsolutePath().getParent());
            Files.createDirectories(keyStore.toAbsolutePath().getParent());
            makeKey(keyStore);
            SSLContext ssl = SSLContext.getInstance("TLS");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore.toFile())) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            ssl.init(kmf.getKeyManagers(), null, null);
            // Robolectric puts Conscrypt first among the security providers; the JDK's TLS classes
            // set up their named groups once, and must do so before that.
            ssl.createSSLEngine();
            String address = listen(ssl);
            StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
            for (String host : hostNames()) {
                hosts.append(address).append(' ').append(host).append('\n');
            }
            Files.write(hostsFile, hosts.toString().getBytes(StandardCharsets.UTF_8));
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("local server did not start", e);
        }
    }

    private static List<String> hostNames() {
        List<String> names = new ArrayList<>();
        for (Backend backend : BACKENDS) {
            if (!names.contains(backend.host())) {
                names.add(backend.host());
            }
        }
        return names;
    }

    /** A fresh key pair with a certificate naming every backend host. */
    private static void makeKey(Path keyStore) throws IOException, InterruptedException {
        Files.deleteIfExists(keyStore);
        StringBuilder san = new StringBuilder("SAN=dns:localhost");
        for (String host : hostNames()) {
            san.append(",dns:").append(host);
        }
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "localserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localserver", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keyStore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    /** Binds ports 80 and 443 on 127.0.0.1, or on the next loopback address whose ports are free. */
    private static String listen(SSLContext ssl) throws IOException {
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "localserver");
            thread.setDaemon(true);
            return thread;
        });
        for (int last = 1; last < 255; last++) {
            InetAddress address = InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) last});
            HttpServer http = null;
            try {
                http = HttpServer.create(new InetSocketAddress(address, 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                for (HttpServer server : new HttpServer[] {http, https}) {
                    server.createContext("/", LocalServer::dispatch);
                    server.setExecutor(executor);
                    server.start();
                }
                return address.getHostAddress();
            } catch (BindException e) {
                if (http != null) {
                    http.stop(0);
                }
            }
        }
        throw new BindException("no free loopback address for ports 80 and 443");
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Backend found = null;
        int length = -1;
        for (Backend backend : BACKENDS) {
            if (backend.host().equalsIgnoreCase(host)) {
                for (String prefix : backend.paths()) {
                    if (path.startsWith(prefix) && prefix.length() > length) {
                        found = backend;
                        length = prefix.length();
                    }
                }
            }
        }
        try {
            if (found == null) {
                Backend.reply(exchange, 404, "no backend for " + host + path, "text/plain");
            } else {
                found.handle(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (exchange.getResponseCode() == -1) {
                Backend.reply(exchange, 500, String.valueOf(e), "text/plain");
            }
        } finally {
            System.err.println("localserver: " + exchange.getRequestMethod() + " " + host + path + " -> "
                    + (found == null ? "no backend" : found.getClass().getSimpleName()) + " " + exchange.getResponseCode());
            exchange.close();
        }
    }
}
