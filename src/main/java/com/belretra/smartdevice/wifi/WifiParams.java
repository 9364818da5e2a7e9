/*
 * Holds the SSID, auth string and auth mode that WifiConnector finds. Only the SSID and mode have
 * getters; the auth string appears only in toString.
 */
package com.belretra.smartdevice.wifi;

public class WifiParams {
	private String ssid;
	private String authString;
	private byte authMode;

	public WifiParams(String ssid, String authStr, byte authMode) {
		this.ssid = ssid;
		authString = authStr;
		this.authMode = authMode;
	}

	public String getSsid() {
		return ssid;
	}

	public byte getAuthMode() {
		return authMode;
	}

	@Override
	public String toString() {
		return "WifiParams [mConnectedSsid=" + ssid + ", mAuthString="
				+ authString + ", mAuthMode=" + authMode + "]";
	}
}
