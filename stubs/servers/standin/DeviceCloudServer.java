package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the device cloud at tcp.device-cloud.example:8484 (ControlDeviceActivity): one JSON
 * message a line. 1001 (login for a feed_id) is answered with 2001 and the device's online state, the
 * 1002 heartbeat with 2002, and a 1003 command is handed to the simulated device and its result
 * answered as 2003 (nothing comes back when the device is offline or does not answer).
 */
public class DeviceCloudServer {

    public static final int PORT = 8484;

    /** System property under which the running server is kept (see start()). */
    static final String RUNNING_KEY = "standin.DeviceCloudServer.running";

    private static ServerSocket server;
    private static final Map<String, Device> devices = new ConcurrentHashMap<>();
    private static final List<Socket> connections = new CopyOnWriteArrayList<>();
    /** How many 1002 heartbeats were answered. */
    public static volatile int heartbeats;

    /** A simulated device behind the cloud, known by its feed id. */
    public static class Device {
        public volatile boolean online;
        /** false: the device takes commands but never answers (the app's request times out). */
        public volatile boolean answering = true;
        /** The device's state: every command entry's keys are written into it. */
        public final JSONObject state = new JSONObject();
        /** How many 1001 logins asked for this device. */
        public volatile int logins;

        synchronized JSONObject apply(JSONArray command) throws JSONException {
            for (int i = 0; i < command.length(); i++) {
                JSONObject entry = command.getJSONObject(i);
                for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    state.put(key, entry.get(key));
                }
            }
            return new JSONObject(state.toString());
        }
    }

    /** Starts the server once (idempotent); takes the port over from a copy loaded by another class loader. */
    public static synchronized void start() {
        if (StandIns.isRunning(RUNNING_KEY, server)) {
            return;
        }
        server = StandIns.listen(RUNNING_KEY, PORT, "device-cloud", new StandIns.Connection() {
            @Override
            public void serve(Socket socket) {
                connections.add(socket);
                DeviceCloudServer.serve(socket);
            }
        });
    }

    /** Holds (or replaces) the simulated device with this feed id. */
    public static Device putDevice(String feedId, boolean online) {
        Device device = new Device();
        device.online = online;
        devices.put(feedId, device);
        return device;
    }

    public static Device device(String feedId) {
        return devices.get(feedId);
    }

    /** Cuts every open app connection: with a TCP reset, or closed as a server going away closes it. */
    public static void cutConnections(boolean reset) {
        StandIns.cut(connections, reset);
    }

    private static void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JSONObject reply = answer(new JSONObject(line));
                if (reply != null) {
                    out.write((reply.toString() + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (IOException | JSONException e) {
            // connection gone or a malformed message: drop the connection
        } finally {
            connections.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static JSONObject answer(JSONObject msg) throws JSONException {
        int action = msg.optInt("action");
        String feedId = msg.optString("feed_id");
        Device device = devices.get(feedId);
        JSONObject reply = new JSONObject();
        switch (action) {
            case 1001:
                if (device != null) {
                    device.logins++;
                }
                reply.put("action", 2001);
                reply.put("feed_id", feedId);
                reply.put("online", device != null && device.online ? 1 : 0);
                return reply;
            case 1002:
                heartbeats++;
                reply.put("action", 2002);
                return reply;
            case 1003:
                if (device == null || !device.online || !device.answering) {
                    return null;
                }
                reply.put("action", 2003);
                reply.put("feed_id", feedId);
                reply.put("status", 0);
                reply.put("data", device.apply(msg.getJSONArray("command")));
                return reply;
            default:
                return null;
        }
    }
}
