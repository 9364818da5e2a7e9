package standin;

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
}
