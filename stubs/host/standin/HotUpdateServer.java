/*
 * Stand-in for the hot-update server (not reachable here): a small HTTP server on loopback that
 * holds bundle zips per module with their versions. It answers DefaultUpdateChecker's POST as
 * that class's comment shows (code "200", data with packVersion, packMd5, fileName,
 * androidSupportVersion, visitPath when it holds a newer pack than the packVersion asked about,
 * no data when not; the same data encrypted in "srs" with the default key when set to) and serves
 * the zips at visitPath. redirect() points the app's OkHttp client at it.
 */
package standin;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unicom.center.common.react.client.util.FileUtils;
import com.unicom.encryptlib.EncryptMananer;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HotUpdateServer {
    public static class Pack {
        public String version;
        public String androidSupportVersion;
        public byte[] zip;
        public String md5;
    }

    private final HttpServer server;
    private final Map<String, Pack> packs = new ConcurrentHashMap<>();
    public volatile boolean encrypted;
    /** How many zips were served. */
    public final java.util.concurrent.atomic.AtomicInteger downloads = new java.util.concurrent.atomic.AtomicInteger();

    public HotUpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Holds a pack for the module; its md5 is the zip's own unless one is given. */
    public Pack put(String module, String version, String androidSupportVersion, byte[] zip) throws Exception {
        Pack pack = new Pack();
        pack.version = version;
        pack.androidSupportVersion = androidSupportVersion;
        pack.zip = zip;
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(zip)) {
            md5.append(String.format("%02X", b));
        }
        pack.md5 = md5.toString();
        packs.put(module, pack);
        return pack;
    }

    /** A zip with one entry for each name and text given. */
    public static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Points the OkHttp client that RN's OkHttpClientProvider hands the app (the app's own factory
     * client) at this server: every request goes to it over plain HTTP, URL paths kept.
     */
    public void redirect() {
        redirect(port());
    }

    /** Points the app's OkHttp client at whatever listens on this loopback port. */
    public static void redirect(final int port) {
        final OkHttpClient appClient = OkHttpClientProvider.getOkHttpClient();
        OkHttpClientProvider.setOkHttpClientFactory(() -> appClient.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build());
        ReflectionHelpers.setStaticField(OkHttpClientProvider.class, "sClient", null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/packs/")) {
                Pack pack = packs.get(path.substring("/packs/".length()).replace(".zip", ""));
                downloads.incrementAndGet();
                reply(exchange, pack == null ? 404 : 200, pack == null ? new byte[0] : pack.zip);
                return;
            }
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            JSONObject asked = request.getJSONObject("data");
            String module = asked.getString("moduleName");
            Pack pack = packs.get(module);
            JSONObject answer = new JSONObject().put("code", "200").put("message", "");
            if (pack != null && FileUtils.compareVersion(pack.version, asked.optString("packVersion")) > 0) {
                JSONObject data = new JSONObject()
                        .put("packMd5", pack.md5)
                        .put("packVersion", pack.version)
                        .put("fileName", module + ".zip")
                        .put("androidSupportVersion", pack.androidSupportVersion)
                        .put("visitPath", "http://127.0.0.1:" + port() + "/packs/" + module + ".zip");
                if (encrypted) {
                    answer.put("srs", EncryptMananer.defaultEncrypt(data.toString()));
                } else {
                    answer.put("data", data);
                }
            }
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
