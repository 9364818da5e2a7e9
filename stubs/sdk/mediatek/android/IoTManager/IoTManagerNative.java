// Stand-in for MediaTek's IoTManagerNative, the native driver of the Wi-Fi smart-connection chip
// that sends the network's SSID and password to a device not yet on Wi-Fi. There is no radio here:
// it holds the credentials while "sending"; the simulated devices are already reachable on 127.0.0.1.
package mediatek.android.IoTManager;

public class IoTManagerNative {

    private String ssid;
    private String password;
    private byte authMode;
    private boolean sending;

    public void StartSmartConnection(String ssid, String password, byte authMode) {
        this.ssid = ssid;
        this.password = password;
        this.authMode = authMode;
        sending = true;
    }

    public void StopSmartConnection() {
        sending = false;
    }
}
