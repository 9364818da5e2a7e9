// Stand-in for the 吸顶灯 LED lamp (product 30001): answers the TLV forBinding discovery that
// reaches it through the shared UDP port 6666 (SleepLampStandIn), and the readREQ/writeREQ of its
// device resources on UDP 8888, keeping what is written (currentTime, devToken). Speaks TLV
// through the same codec as the app. Listens on 127.0.0.1 only.
package standin;

import com.example.jsontotlv.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.LinkedHashMap;
import java.util.Map;

public class CeilingLampStandIn {

    public static final String MAC = "5C:CF:7F:30:00:01";
    private static final MainActivity CODEC = new MainActivity();
    private static final Map<String, Object> RESOURCES = new LinkedHashMap<String, Object>();

    static {
        RESOURCES.put("MAC", MAC);
        RESOURCES.put("manufacturer", "Belretra");
        RESOURCES.put("deviceType", "ceilingLamp");
        RESOURCES.put("moduleNumber", "MT7681");
        RESOURCES.put("serialNumber", "30001-0001");
        RESOURCES.put("hardwareVersion", "1.0");
        RESOURCES.put("softwareVersion", "1.2.0");
        RESOURCES.put("devToken", "");
    }

    private static final String RUNNING_KEY = "standin.CeilingLampStandIn.socket";
    private static DatagramSocket socket;
    private static volatile boolean powered = true;

    /** Starts the lamp once (idempotent); takes the port over from a copy loaded by another class loader. */
    public static synchronized void start() {
        if (StandIns.isRunning(RUNNING_KEY, socket)) {
            return;
        }
        socket = StandIns.udp(RUNNING_KEY, 8888, new StandIns.Datagrams() {
            @Override
            public byte[] answer(byte[] data) {
                return powered ? CeilingLampStandIn.answer(data) : null;
            }
        });
    }

    /** The value of one device resource (e.g. devToken, currentTime), null if never set. */
    public static String value(String resId) {
        synchronized (RESOURCES) {
            Object value = RESOURCES.get(resId);
            return value == null ? null : value.toString();
        }
    }

    /** A lamp that is off answers nothing. */
    public static void setPowered(boolean on) {
        powered = on;
    }

    /** Answer to a TLV datagram on port 6666, or null. Unbound lamps say "binding". */
    static byte[] answerDiscovery(byte[] tlv) {
        try {
            JSONObject query = new JSONObject(CODEC.discovert2j(tlv)).getJSONObject("discoveryQuery");
            if (!powered || !"forBinding".equals(query.optString("mode"))) {
                return null;
            }
            JSONObject response = new JSONObject();
            response.put("bindStatus", "".equals(value("devToken")) ? "binding" : "bound");
            response.put("mac", MAC);
            return CODEC.discoverj2t(new JSONObject().put("discoveryResponse", response).toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] answer(byte[] tlv) {
        try {
            JSONObject request = new JSONObject(CODEC.tlvToString(tlv));
            String operation = request.getString("operation");
            JSONObject reply = new JSONObject().put("sequence", request.opt("sequence"));
            JSONArray resources = request.getJSONObject("object").getJSONArray("objInstances")
                    .getJSONObject(0).getJSONArray("resources");
            if ("readREQ".equals(operation)) {
                JSONArray read = new JSONArray();
                for (int i = 0; i < resources.length(); i++) {
                    String resId = resources.getJSONObject(i).getString("resId");
                    String value = value(resId);
                    if (value != null) {
                        JSONObject instance = new JSONObject().put("resInstanceId", "single").put("value", value);
                        read.put(new JSONObject().put("resId", resId).put("resInstances", new JSONArray().put(instance)));
                    }
                }
                JSONObject single = new JSONObject().put("objInstanceId", "single").put("resources", read);
                reply.put("operation", "readACK").put("object",
                        new JSONObject().put("objId", "device").put("objInstances", new JSONArray().put(single)));
            } else if ("writeREQ".equals(operation)) {
                synchronized (RESOURCES) {
                    for (int i = 0; i < resources.length(); i++) {
                        JSONObject resource = resources.getJSONObject(i);
                        RESOURCES.put(resource.getString("resId"),
                                resource.getJSONArray("resInstances").getJSONObject(0).get("value"));
                    }
                }
                reply.put("operation", "writeACK");
            } else {
                return null;
            }
            return CODEC.jsonTotlv(reply.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
