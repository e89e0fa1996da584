// Stand-in for the store's HTTPS server, which can't be had here: it answers on 127.0.0.1 (port 443, or the
// system property store.port, or the first argument) every path the app calls on www.store.example,
// www.tohome.com and www.shop.example (the same paths on all three), computing each reply from data/ with
// Store, and serves every /images/... path as a small plain PNG. Certificate: make-cert.sh; start: run.sh.
// Properties: store.port, store.data (data dir), store.keystore and store.storepass (the PKCS12 server key).
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StoreServer {
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final String[][] COLOURS = {{"black", "333333"}, {"white", "f2f2f2"}, {"blue", "2e6fd8"}, {"red", "d83a3a"},
            {"violet", "8a4fd8"}, {"yellow", "f2d13a"}, {"pink", "f28db8"}, {"green", "3fae5a"}, {"grey", "9a9a9a"},
            {"silver", "c0c0c0"}, {"clear", "ddeef5"}, {"oak", "b5894e"}, {"natural", "d9b97f"}, {"assorted", "f29b38"}};

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("store.port", "443"));
        Store store = new Store(Paths.get(System.getProperty("store.data", "stubs/store-server/data")));
        char[] pass = System.getProperty("store.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("store.keystore", "target/store-server/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ex -> handle(store, ex));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("store server listening on https://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
    }

    private static void handle(Store store, HttpExchange ex) {
        int code = 500;
        try {
            String path = ex.getRequestURI().getPath().toLowerCase();
            Map<String, String> form = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), form);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            byte[] body;
            String type = "application/json; charset=utf-8";
            code = 200;
            if (path.startsWith("/images/")) {
                body = IMAGES.computeIfAbsent(path, StoreServer::image);
                type = "image/png";
            } else {
                Object r = store.answer(path, form);
                if (r instanceof Store.Fail) {
                    code = ((Store.Fail) r).code();
                    r = ((Store.Fail) r).body();
                }
                if (r == null) {
                    code = 404;
                    r = Store.o("error", "not found");
                }
                if (r instanceof Store.Page) type = "text/html; charset=utf-8";
                body = (r instanceof Store.Page ? ((Store.Page) r).html() : Json.write(r)).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(code = 500, -1);
            } catch (Exception ignored) {
                // the reply was already under way
            }
        } finally {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> " + code);
            ex.close();
        }
    }

    /** Adds the fields of a query string or an application/x-www-form-urlencoded body. */
    private static void parse(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A solid PNG: the colour named in the file name, else one taken from the path. */
    private static byte[] image(String path) {
        int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
        String name = path.substring(path.lastIndexOf('/') + 1);
        for (String[] c : COLOURS) if (name.contains(c[0])) rgb = Integer.parseInt(c[1], 16);
        int size = path.contains("/500/") ? 500 : 160;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * size];
                for (int x = 0; x < size; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < size; y++) z.write(row);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[] {0, 0, (byte) (size >> 8), (byte) size, 0, 0, (byte) (size >> 8), (byte) size, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
