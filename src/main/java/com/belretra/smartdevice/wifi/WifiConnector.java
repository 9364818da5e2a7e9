/*
 * Reads the security mode of the connected Wi-Fi network, then passes its SSID, a password and
 * that mode to IoTManagerNative to start or stop a smart connection. loadCurrentWifi must run
 * before startSmartConnection, because connectionParams stays null until then.
 */
package com.belretra.smartdevice.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belretra.smartdevice.util.LogHelper;

import java.util.List;

import mediatek.android.IoTManager.IoTManagerNative;

/**
 * Wifi连接器
 */
public class WifiConnector {
	private WifiManager wifiManager;
	private WifiParams connectionParams;
	private IoTManagerNative ioTManager = new IoTManagerNative();

	public WifiParams getConnectionParams() {
		return connectionParams;
	}

	public void loadCurrentWifi(Context context) {
		String connectedSSID = null;
		int authMode = 0;
		String authString = null;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// With Wi-Fi off, the SSID and auth string stay null and the mode stays 0.
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			connectedSSID = wifiInfo.getSSID(); 
			int connectedSSIDStrLen = connectedSSID.length();
			// remove ""
			if (connectedSSID.startsWith("\"") && connectedSSID.endsWith("\"")) {
				connectedSSID = connectedSSID.substring(1, connectedSSIDStrLen - 1);
			}

			List<ScanResult> scanResList = wifiManager.getScanResults();
			int scanCnt = scanResList.size();
			// the first matching network with a secured mode decides; open ones keep searching
			for (int i = 0; i < scanCnt; i++) {
				ScanResult scanRes = scanResList.get(i);
				// Matches by exact SSID against the unquoted name; if nothing matches, authString
				// stays null and the mode stays 0.
				if (scanRes.SSID.equals(connectedSSID)) {
					boolean isWPA = scanRes.capabilities.contains("WPA-PSK");
					boolean isWPA2 = scanRes.capabilities.contains("WPA2-PSK");
					boolean isWPAE = scanRes.capabilities.contains("WPA-EAP");
					boolean isWPA2E = scanRes.capabilities.contains("WPA2-EAP");

					// The order matters: WEP is tested first, and paired modes are tested before
					// single ones. WPA2-PSK does not contain WPA-PSK as a substring, so the flags
					// never overlap. For example, capabilities [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]
					// give mode 9.
					if (scanRes.capabilities.contains("WEP")) {
						authMode = 0;
						authString = "OPEN-WEP";
						break;
					} else if (isWPA && isWPA2) {
						authMode = 9;
						authString = "WPA-PSK WPA2-PSK";
						break;
					} else if (isWPA2) {
						authMode = 7;
						authString = "WPA2-PSK";
						break;
					} else if (isWPA) {
						authMode = 4;
						authString = "WPA-PSK";
						break;
					} else if (isWPAE && isWPA2E) {
						authMode = 8;
						authString = "WPA-EAP WPA2-EAP";
						break;
					} else if (isWPA2E) {
						authMode = 6;
						authString = "WPA2-EAP";
						break;
					} else if (isWPAE) {
						authMode = 3;
						authString = "WPA-EAP";
						break;
					} else {
						authMode = 0;
						authString= "OPEN";
					}
				}
			}
		} 

		// The mode numbers are narrowed to a byte, and startSmartConnection passes them to
		// IoTManagerNative unchanged.
		connectionParams = new WifiParams(connectedSSID, authString, (byte) authMode);
	}

	/**
	 * 开始连接智能设备热点
	 * 
	 * @param wifiPwd
	 */
	public void startSmartConnection(String wifiPwd) {
		LogHelper.print("====ssid===", connectionParams.getSsid());
		ioTManager.StartSmartConnection(connectionParams.getSsid(), wifiPwd, connectionParams.getAuthMode());
	}

	public void stopSmartConnection() {
		ioTManager.StopSmartConnection();
	}
}
