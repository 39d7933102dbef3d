package mediahost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server at media-host.example, which can't be had here. It serves a data
 * folder over HTTPS on 127.0.0.1:443, with the key for media-host.example that build.sh makes (the
 * tests' trust store); the hosts file beside it points the name at this machine.
 * GET /series/read-soul.php: the episode list, episodes.json as it is at that request.
 * POST /gcm/insertsouluser.php: keeps the form field regId in regIds.
 * GET of any other path: that file of the folder, 404 where there is none.
 */
public class MediaHost {

    public final List<String> regIds = new CopyOnWriteArrayList<>();

    private final HttpsServer server;

    public MediaHost(final File dir) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/gcm/insertsouluser.php", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : form.split("&")) {
                if (field.startsWith("regId=")) {
                    String regId = URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8);
                    regIds.add(regId);
                    System.out.println("media-host: registered " + regId);
                }
            }
            answer(exchange, 200, "registered".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(dir, path.equals("/series/read-soul.php") ? "episodes.json" : path);
            answer(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
