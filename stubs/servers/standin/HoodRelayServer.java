package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the range-hood relay server (ConfigStore.relayHost():1234, LampblackMachineActity in
 * control mode 1) and the hood behind it. The app writes JSON objects back to back:
 * {"type":"app_login","token"} and {"type":"action","app_token","device_mac","order":"<hex frame>"}.
 * A frame is 1A, command, data length, data, checksum, 0D 0A; the checksum is the low byte of the sum
 * of every other byte. The 7-byte command frames change the hood's state; the query (command 01) is
 * answered with the 17-byte status frame, sent raw.
 */
public class HoodRelayServer {

    public static final int PORT = 1234;

    /** System property under which the running server is kept (see start()). */
    static final String RUNNING_KEY = "standin.HoodRelayServer.running";

    private static ServerSocket server;
    private static final List<Socket> connections = new CopyOnWriteArrayList<>();

    /** The hood's MAC as the app sends it; orders for another MAC are dropped. */
    public static volatile String mac;
    /** false: the hood is gone from the network and nothing is answered. */
    public static volatile boolean answering = true;
    public static volatile int power, delay, flz, znhq, zm, bc;
    /** Gear of each motor: 1, 2, or 3 (stopped). */
    public static volatile int leftGear = 1, rightGear = 1;
    public static volatile int temperature = 26;
    /** How many queries were answered. */
    public static volatile int queries;

    /** Starts the server once (idempotent); takes the port over from a copy loaded by another class loader. */
    public static synchronized void start() {
        if (StandIns.isRunning(RUNNING_KEY, server)) {
            return;
        }
        server = StandIns.listen(RUNNING_KEY, PORT, "hood-relay", new StandIns.Connection() {
            @Override
            public void serve(Socket socket) {
                connections.add(socket);
                HoodRelayServer.serve(socket);
            }
        });
    }

    /** Puts a hood with this MAC behind the relay, switched off, answering. */
    public static synchronized void putHood(String hoodMac) {
        mac = hoodMac;
        answering = true;
        power = delay = flz = znhq = zm = bc = 0;
        leftGear = rightGear = 1;
        temperature = 26;
        queries = 0;
    }

    /** Cuts every open app connection: with a TCP reset, or closed as a relay going away closes it. */
    public static void cutConnections(boolean reset) {
        StandIns.cut(connections, reset);
    }

    private static void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            StringBuilder message = new StringBuilder();
            int depth = 0;
            boolean inString = false;
            int c;
            while ((c = in.read()) != -1) {
                char ch = (char) c;
                if (depth == 0 && ch != '{') {
                    continue;
                }
                message.append(ch);
                if (inString) {
                    if (ch == '\\') {
                        message.append((char) in.read());
                    } else if (ch == '"') {
                        inString = false;
                    }
                } else if (ch == '"') {
                    inString = true;
                } else if (ch == '{') {
                    depth++;
                } else if (ch == '}' && --depth == 0) {
                    byte[] reply = handle(new JSONObject(message.toString()));
                    message.setLength(0);
                    if (reply != null) {
                        out.write(reply);
                        out.flush();
                    }
                }
            }
        } catch (IOException | JSONException | NumberFormatException e) {
            // connection gone or a malformed message: drop the connection
        } finally {
            connections.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static synchronized byte[] handle(JSONObject msg) {
        if (!"action".equals(msg.optString("type")) || !answering || mac == null
                || !mac.equals(msg.optString("device_mac"))) {
            return null;
        }
        byte[] frame = fromHex(msg.optString("order"));
        int n = frame.length;
        if (n < 6 || (frame[0] & 0xFF) != 0x1A || frame[n - 2] != 0x0D || frame[n - 1] != 0x0A
                || (frame[n - 3] & 0xFF) != checksum(frame, n - 3) || (frame[2] & 0xFF) != n - 6) {
            return null;
        }
        int command = frame[1] & 0xFF;
        int value = frame[3] & 0xFF;
        switch (command) {
            case 0x01:
                queries++;
                return status();
            case 0x02:
                power = 1;
                delay = 0;
                break;
            case 0x03:
                power = 0;
                break;
            case 0x04:
                delay = value;
                break;
            case 0x05:
                flz = value;
                break;
            case 0x06:
                leftGear = value;
                break;
            case 0x07:
                rightGear = value;
                break;
            case 0x15:
                znhq = value;
                break;
            case 0x25:
                zm = value;
                break;
            case 0x35:
                bc = value;
                break;
            default:
                break;
        }
        return null;
    }

    /** 1A 01 0B, air volume, temperature + 9, air volume ratio (%), gears, switches, power, checksum, 0D 0A. */
    private static byte[] status() {
        int airVolume = power == 1 ? flow(leftGear) + flow(rightGear) : 0;
        int[] data = {airVolume, temperature + 9, airVolume * 100 / 80, leftGear, rightGear,
                flz, znhq, zm, bc, delay, power};
        byte[] frame = new byte[17];
        frame[0] = 0x1A;
        frame[1] = 0x01;
        frame[2] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            frame[3 + i] = (byte) data[i];
        }
        frame[15] = 0x0D;
        frame[16] = 0x0A;
        frame[14] = (byte) checksum(frame, 14);
        return frame;
    }

    /** Air volume one motor moves at a gear: 24 at gear 1, 40 at gear 2, none when stopped. */
    private static int flow(int gear) {
        return gear == 1 ? 24 : gear == 2 ? 40 : 0;
    }

    private static int checksum(byte[] frame, int at) {
        int sum = 0;
        for (int i = 0; i < frame.length; i++) {
            if (i != at) {
                sum += frame[i] & 0xFF;
            }
        }
        return sum & 0xFF;
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
