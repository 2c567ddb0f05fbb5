/*
 * Stand-in for the device that UDPSocketActivity configures (not here): a UDP responder on
 * loopback at the activity's port. It answers each SetDevWifiArg request with an acknowledgement
 * that carries the data it received, and keeps the requests for a run to read.
 */
package standin;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UdpDevice implements AutoCloseable {
    private final DatagramSocket socket;
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public UdpDevice(int port) throws Exception {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread thread = new Thread(this::serve, "udp-device");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] buf = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                requests.add(text);
                JSONObject request = new JSONObject(text);
                if ("SetDevWifiArg".equals(request.optString("type"))) {
                    byte[] ack = new JSONObject().put("type", "SetDevWifiArg").put("result", "ack")
                            .put("data", request.getJSONObject("data")).toString().getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(ack, ack.length, packet.getSocketAddress()));
                }
            } catch (Exception e) {
                // closed, or a request that is no JSON: nothing to answer
            }
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
