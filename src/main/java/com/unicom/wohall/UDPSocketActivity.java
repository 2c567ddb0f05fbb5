/*
 * Sends a Wi-Fi configuration JSON message over UDP to port 8800 and forwards the replies to React
 * Native. onCreate reads wifiName and wifiPassword from the intent, puts the message on
 * Tools.Queue_Send and starts a QueueSender thread that polls the queue. Each message is sent on a
 * new socket, and startReceiving spawns a thread that collects replies into receivedData until a
 * receive waits 5 seconds with nothing arriving. On that timeout the replies are emitted as
 * UdpNotification, or a failure toast is shown if there were none; the socket is then closed and
 * the activity finishes, which also ends the sender loop.
 */
package com.unicom.wohall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.unicom.center.common.util.ScreenUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class UDPSocketActivity extends Activity {


    public static final String BROADCAST_ADDRESS = "255.255.255.255";
    public static final int UDP_PORT = 8800;
    /**
     * Where the Wi-Fi config is sent; the broadcast address unless a run points it at a device.
     */
    public static String targetAddress = BROADCAST_ADDRESS;
    /**
     * Accumulates the replies from every receive thread; they are emitted together when a receive
     * ends in an exception.
     */
    private WritableArray receivedData = Arguments.createArray();

    private String wifiName;
    private String wifiPassword;


    /**
     * Runs on its own thread. Any exception, including the timeout after 5 s with no datagram,
     * ends the loop, which has no other exit.
     */
    private void receiveLoop(DatagramSocket socket) {
        while (true) {
            try {
                // A new 500-byte buffer for each datagram; longer datagrams are cut off at 500
                // bytes.
                byte[] buf = new byte[500];
                DatagramPacket recePack = new DatagramPacket(buf, buf.length);
                socket.setSoTimeout(5000);
                socket.receive(recePack);//这里会阻塞代码，所以要写在子线程里面
                // Decodes the whole buffer and not just getLength() bytes. trim drops the trailing
                // zero bytes of a short reply, because trim removes chars up to space: for
                // example, a 120-byte reply leaves 380 zero bytes, and trim strips them.
                String resultMsg = new String(recePack.getData()).trim();
                Log.i("haha", "返回的数据" + resultMsg);


                receivedData.pushString(resultMsg);


            } catch (Exception e) {

                // When replies were gathered they go to JS as one array; if there is no React
                // instance or context, the event is dropped without notice.
                if (receivedData.size() != 0) {
                    ReactInstanceManager instanceManager = MainApplication.getInstance().getReactNativeHost()
                            .getReactInstanceManager();
                    if (instanceManager != null) {
                        ReactContext reactContext = instanceManager.getCurrentReactContext();
                        if (reactContext != null) {
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("UdpNotification", receivedData);

                        }
                    }
                } else {
                    ScreenUtils.showToast("初始化失败");
                }
                socket.close();
                // Finishing makes isFinishing true, which stops the QueueSender loop as well.
                finish();

                break;

            }
        }
    }


    //将wifi配置加入发送队列
    public void enqueueWifiConfig() {

        // Builds the SetDevWifiArg request by hand. The SSID value itself contains quote
        // characters, so the name home becomes "SSID": "\"home\"", while PWD is not wrapped in
        // quotes. The date field is the current epoch time in milliseconds, as a string.
        String strSend_WifiConfig = "{\"type\": \"SetDevWifiArg\"," +
                "\"data\": {\n" +
                "\"SSID\": \"\\\"" + escapeJson(wifiName) + "\\\"\"," +
                "\"PWD\": \"" + escapeJson(wifiPassword) + "\"," +
                "\"KeyType\": \"AES\"," +
                "\"AuthMode\": \"WPA2PSK\"},\n" +
                "\"result\": \"req\"," +
                "\"date\": \"" + new Date().getTime() + "\"}";

        Tools.Queue_Send.offer(strSend_WifiConfig);

    }

    private static String escapeJson(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void startReceiving(DatagramSocket socket){
        // Each call starts one receive thread, and that thread closes the given socket when it
        // ends.
        new Thread(() -> receiveLoop(socket)).start();
    }


    /**
     * The socket and packet fields hold only the latest send; earlier sockets are owned by their
     * receive threads.
     */
    public class QueueSender implements Runnable {

        private DatagramSocket socket;
        private DatagramPacket packet;

        public void run() {

            // Busy-polls the queue with no sleep until this activity finishes. Each message uses a
            // new socket and starts its own receive thread on it.
            while (!isFinishing() && !isDestroyed()) {

                if (Tools.Queue_Send.size() > 0) {

                    Log.d("Client个数", "" + Tools.Queue_Send.size());

                    try {
                        // Taken first, so a setup that fails takes its message with it.
                        byte[] data = Tools.Queue_Send.poll().getBytes();
                        // The address is resolved for each message, so a change to targetAddress
                        // applies to every message sent after it.
                        InetAddress serverAddress = InetAddress.getByName(targetAddress);
                        socket = new DatagramSocket();

                        packet = new DatagramPacket(data, data.length, serverAddress, UDP_PORT);
                        socket.send(packet);
                        startReceiving(socket);
                    } catch (Exception e) {
                        // Nothing was sent, so no reply can come: the failure ends the setup.
                        if (socket != null) socket.close();
                        ScreenUtils.showToast("初始化失败");
                        finish();
                    }
                }

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udpsocket);

        Intent UDPSocketIntent = getIntent();
        wifiName = UDPSocketIntent.getStringExtra("wifiName");
        wifiPassword = UDPSocketIntent.getStringExtra("wifiPassword");

        // Both extras must be non-empty. Otherwise a toast is shown and nothing is queued or sent,
        // and the activity stays open.
        if (TextUtils.isEmpty(wifiName)) {
            ScreenUtils.showToast("缺少wifi账号密码参数");
            return;
        } else if (TextUtils.isEmpty(wifiPassword)) {
            ScreenUtils.showToast("缺少wifi账号密码参数");
            return;
        }


        enqueueWifiConfig();
        // The sender keeps polling until the activity finishes, so the message queued just above
        // is picked up on one of its passes.
        new Thread(new QueueSender()).start();

    }


}
