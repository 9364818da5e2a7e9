// Stand-in for the 助眠灯 (product 10001) on the local Wi-Fi, and for UDP port 6666 that both lamps
// listen on: JSON datagrams are the 助眠灯's ({"type":1} discovery, {"type":2,"feedid"} write);
// TLV datagrams are handed to the 吸顶灯 (CeilingLampStandIn). Listens on 127.0.0.1 only.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class SleepLampStandIn {

    public static final String MAC = "5C:CF:7F:10:00:01";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final String RUNNING_KEY = "standin.SleepLampStandIn.socket";
    private static DatagramSocket socket;
    private static volatile String feedId = "";
    private static volatile boolean powered = true;

    /** Starts the lamp once (idempotent); takes the port over from a copy loaded by another class loader. */
    public static synchronized void start() {
        if (StandIns.isRunning(RUNNING_KEY, socket)) {
            return;
        }
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 6666));
        } catch (SocketException e) {
            throw new IllegalStateException("UDP 6666 is taken", e);
        }
        final DatagramSocket own = socket;
        StandIns.run(RUNNING_KEY, socket, "standin-udp-6666", new Runnable() {
            @Override
            public void run() {
                serve(own);
            }
        });
    }

    /** The feedid the app wrote to the lamp, "" until one is written. */
    public static String feedId() {
        return feedId;
    }

    /** A lamp that is off answers nothing. */
    public static void setPowered(boolean on) {
        powered = on;
    }

    private static void serve(DatagramSocket socket) {
        byte[] buffer = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                byte[] reply = data.length > 0 && data[0] == '{'
                        ? answer(new String(data, UTF8)) : CeilingLampStandIn.answerDiscovery(data);
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
                e.printStackTrace();
            }
        }
    }

    private static byte[] answer(String json) {
        if (!powered) {
            return null;
        }
        try {
            JSONObject request = new JSONObject(json);
            JSONObject reply = new JSONObject();
            switch (request.optInt("type")) {
                case 1:
                    reply.put("mac", MAC).put("prouid", "10001").put("feedid", feedId);
                    break;
                case 2:
                    feedId = request.getString("feedid");
                    reply.put("status", 0);
                    break;
                default:
                    return null;
            }
            return reply.toString().getBytes(UTF8);
        } catch (JSONException e) {
            return null;
        }
    }
}
