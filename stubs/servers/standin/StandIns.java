package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.List;

/**
 * Starts every stand-in server and simulated device on 127.0.0.1 (used by the tests and by StartApp).
 */
public class StandIns {

    public static synchronized void startAll() {
        CloudServer.start();
        SleepLampStandIn.start();
        CeilingLampStandIn.start();
        DeviceCloudServer.start();
        HoodRelayServer.start();
    }

    /**
     * Whether listener is the stand-in's running one. A copy of a stand-in loaded by another class loader
     * (another Robolectric sandbox) holds the port under the same key: it is closed so this copy can take over.
     */
    static boolean isRunning(String key, Object listener) {
        Object running = System.getProperties().get(key);
        if (listener != null && running == listener) {
            return true;
        }
        if (running instanceof Closeable) {
            try {
                ((Closeable) running).close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /** Records listener as the running one under key and runs body on a daemon thread. */
    static void run(String key, Object listener, String name, Runnable body) {
        System.getProperties().put(key, listener);
        daemon(name, body);
    }

    static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** One accepted TCP connection. */
    interface Connection {
        void serve(Socket socket);
    }

    /** Listens on 127.0.0.1:port and serves each connection on its own daemon thread. */
    static ServerSocket listen(String key, final int port, final String name, final Connection connection) {
        final ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            throw new IllegalStateException(name + " stand-in cannot listen on " + port, e);
        }
        run(key, server, name + "-accept", new Runnable() {
            @Override
            public void run() {
                while (true) {
                    final Socket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException e) {
                        return;
                    }
                    daemon(name + "-conn", new Runnable() {
                        @Override
                        public void run() {
                            connection.serve(socket);
                        }
                    });
                }
            }
        });
        return server;
    }

    /** Cuts each connection: with a TCP reset, or closed in the ordinary way (the peer reads end of stream). */
    static void cut(List<Socket> connections, boolean reset) {
        for (Socket socket : connections) {
            try {
                socket.setSoLinger(reset, 0);
                socket.close();
            } catch (IOException ignored) {
            }
            connections.remove(socket);
        }
    }

    /** Answers one datagram; null sends nothing back. */
    interface Datagrams {
        byte[] answer(byte[] data);
    }

    /** Listens for UDP datagrams on 127.0.0.1:port and sends each answer back to its sender. */
    static DatagramSocket udp(String key, int port, final Datagrams datagrams) {
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (SocketException e) {
            throw new IllegalStateException("UDP " + port + " is taken", e);
        }
        run(key, socket, "standin-udp-" + port, new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[2048];
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(packet);
                        byte[] reply = datagrams.answer(Arrays.copyOf(packet.getData(), packet.getLength()));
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
        });
        return socket;
    }
}
