// Stand-in for the masjid's portal, the server that the app syncs with. It serves one masjid from
// a data file that its admin edits (Java properties: "key", as the app's createAddress makes it,
// and the body of each GET endpoint), on a free loopback port. A GET is
// baseUrl + endpoint + "/" + m_key, m_key being the key's SHA-512 in URL-safe Base64 without '=';
// a POST to baseUrl + "store_reg_id" carries mmh_api_key (the key itself) and reg_id, which is kept
// and printed. A wrong key gets HTTP 403, an endpoint that the file lacks 404.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class Portal {
    public static final String SAMPLE = "stubs/portal/sample-masjid.properties";

    /** The data file's contents; the admin's edits take effect at the next request. */
    public final Properties data = new Properties();
    /** The reg_ids POSTed with the right key, in order. */
    public final List<String> regIds = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public Portal(String dataFile) throws IOException {
        try (InputStream in = new FileInputStream(dataFile)) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/masjid/plus/mymohid/";
    }

    public String key() {
        return data.getProperty("key");
    }

    public void stop() {
        server.stop(0);
    }

    static String mKey(String key) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-512").digest(key.getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().encodeToString(digest).replace("=", "");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        int status;
        String body = "";
        try {
            if (exchange.getRequestMethod().equals("POST") && path[path.length - 1].equals("store_reg_id")) {
                Map<String, String> form = new HashMap<>();
                String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : posted.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) {
                        form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
                status = key().equals(form.get("mmh_api_key")) ? 200 : 403;
                if (status == 200) {
                    regIds.add(form.get("reg_id"));
                    System.out.println("portal: stored reg_id " + form.get("reg_id") + " (" + form.get("platform") + ")");
                }
            } else if (path.length < 2 || !path[path.length - 1].equals(mKey(key()))) {
                status = 403;
            } else {
                body = data.getProperty(path[path.length - 2]);
                status = body == null ? 404 : 200;
            }
        } catch (NoSuchAlgorithmException e) {
            status = 500;
        }
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
