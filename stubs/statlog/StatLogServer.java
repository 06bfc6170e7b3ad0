/*
 * Stand-in for the analytics upload server (AppConfig.statLogUrl, an outside host): a small HTTPS
 * server on this machine that accepts the tracker's POSTs ("data=<json>" to <url>/<appKey>), keeps
 * each body and answers 200. Point the app at it with the setting stat.log.url = getUrl(), and
 * let the client trust it with HttpsURLConnection.setDefaultSSLSocketFactory(getClientSocketFactory()).
 * Its certificate is a throwaway one made with the JDK's keytool when it starts.
 */
package statlog;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class StatLogServer {
    private static final char[] PASSWORD = "statlog".toCharArray();

    private final HttpsServer server;
    private final SSLSocketFactory clientSocketFactory;
    private final List<String> received = new CopyOnWriteArrayList<>();

    public StatLogServer() throws Exception {
        this(0);
    }

    /** Listens on the given port of this machine (0: any free port). */
    public StatLogServer(int port) throws Exception {
        File file = File.createTempFile("statlog", ".p12");
        file.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-alias", "statlog",
                "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "1", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        file.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);
        clientSocketFactory = clientContext.getSocketFactory();

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] response = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, response.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/log";
    }

    public SSLSocketFactory getClientSocketFactory() {
        return clientSocketFactory;
    }

    /** The bodies received so far, each "data=<json>". */
    public List<String> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }
}
