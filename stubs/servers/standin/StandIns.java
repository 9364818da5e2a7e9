package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
}
