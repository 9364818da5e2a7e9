// Stand-in for the 助眠灯 (product 10001) on the local Wi-Fi, and for UDP port 6666 that both lamps
// listen on: JSON datagrams are the 助眠灯's ({"type":1} discovery, {"type":2,"feedid"} write);
// TLV datagrams are handed to the 吸顶灯 (CeilingLampStandIn). Listens on 127.0.0.1 only.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.DatagramSocket;
import java.nio.charset.Charset;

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
        socket = StandIns.udp(RUNNING_KEY, 6666, new StandIns.Datagrams() {
            @Override
            public byte[] answer(byte[] data) {
                return data.length > 0 && data[0] == '{'
                        ? SleepLampStandIn.answer(new String(data, UTF8)) : CeilingLampStandIn.answerDiscovery(data);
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
