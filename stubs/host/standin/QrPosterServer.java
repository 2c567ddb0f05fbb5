/*
 * Stand-in for the QR-poster server (not reachable here): on loopback it answers QrCodeDownloader's
 * POST with a PNG QR code (drawn by zxing) that encodes the request's data, and with a body that is
 * no image for a request it cannot serve (no developPersonId). Point the app at it with
 * HotUpdateServer.redirect(port()).
 */
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class QrPosterServer {
    private final HttpServer server;

    public QrPosterServer() throws IOException {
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

    /** A QR code of the text as PNG bytes. */
    public static byte[] qrPng(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            JSONObject data = new JSONObject(HotUpdateServer.read(exchange.getRequestBody())).getJSONObject("data");
            body = data.optString("developPersonId").isEmpty()
                    ? "no poster for this request".getBytes(StandardCharsets.UTF_8)
                    : qrPng(data.toString(), 200);
        } catch (Exception e) {
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        HotUpdateServer.reply(exchange, 200, body);
    }
}
