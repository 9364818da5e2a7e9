/*
 * Broadcasts a forBinding discovery query from a background thread and resends it until
 * ScanLedDeviceActivity's connectFinished flag turns true. The query is JSON with a mode and a
 * timestamp in seconds. The activity's jsonConverter encodes it, and it goes by UDP to the
 * ConfigStore broadcast address on port 6666. Each round sends, sleeps 800 ms, then waits up to
 * 500 ms for a reply. The sender address and port of each reply are written into the activity, and
 * a binding reply posts handler message 1, on which ScanStepHandler starts ReadDeviceInfoTask.
 */
package com.belretra.smartdevice.ui;

import android.net.wifi.WifiManager;

import com.belretra.smartdevice.ConfigStore;
import com.belretra.smartdevice.util.LogHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播 forBinding 查询，等待设备回应并取得其地址、端口和 MAC。
 */
class BindingDiscoverTask implements Runnable {

    /**
     * The activity supplies the converter and the connectFinished flag, and receives the device's
     * address, port and MAC.
     */
    final ScanLedDeviceActivity activity;
    /**
     * Held only around each send/receive round, so Wi-Fi multicast filtering is lifted while a
     * reply is awaited.
     */
    private WifiManager.MulticastLock multicastLock;

    public BindingDiscoverTask(final ScanLedDeviceActivity activity, final WifiManager wifiManager) {
        this.activity = activity;
        this.multicastLock = wifiManager.createMulticastLock("UDPwifi");
    }

    @Override
    public void run() {
        discoverBinding();
    }

    public void discoverBinding() {
        JSONObject parameterObject = new JSONObject();
        JSONObject queryObject = new JSONObject();
        try {
            queryObject.put("mode", "forBinding");
            // Whole seconds: a clock reading of 12345678 ms gives 12345.
            queryObject.put("timestamp", System.currentTimeMillis() / 1000L);
            parameterObject.put("discoveryQuery", queryObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // udpStr is only logged; the bytes on the wire are the converter's output.
        final String udpStr = parameterObject.toString();
        byte[] udpBytes = parameterObject.toString().getBytes();
        byte[] message = activity.jsonConverter.discoverj2t(udpBytes);
        byte[] fromServer = new byte[1024];
        InetAddress serverAddr = null;
        DatagramSocket s = null;
        try {
            s = new DatagramSocket();
            s.setBroadcast(true);
            // The 500 ms timeout makes receive throw SocketTimeoutException, an IOException caught
            // below, so a silent network leads to another send rather than a hang.
            s.setSoTimeout(500);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        try {
            serverAddr = InetAddress.getByName(ConfigStore.broadcastAddress());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        final DatagramPacket p = new DatagramPacket(message, message.length, serverAddr, 6666);
        DatagramPacket rp = new DatagramPacket(fromServer, fromServer.length);
        while (!activity.connectFinished) {
            multicastLock.acquire();
            try {
                LogHelper.print("====发送forBinding广播=====", udpStr);
                s.send(p);
                Thread.sleep(800);
                s.receive(rp);
                // value is the whole 1024-byte buffer, not trimmed to rp.getLength().
                byte[] value = rp.getData();
                // Only a reply whose bindStatus is "binding" ends the loop; any other reply, or one
                // that fails to parse, is followed by the next query.
                if (rp.getLength() > 0) {
                    String responseString = activity.jsonConverter.discovert2j(value);
                    LogHelper.print("======接收forBinding数据======", responseString);
                    // InetAddress.toString gives the host name, a slash and the literal; with no
                    // host name resolved the string starts with the slash, which substring(1)
                    // drops. Every reply overwrites the address, whatever its status.
                    activity.ledAddress = rp.getAddress().toString();
                    activity.ledAddress = activity.ledAddress.substring(1, activity.ledAddress.length());
                    // ledPort holds the source port of the reply.
                    activity.ledPort = rp.getPort();
                    //discoveryResponse对象
                    JSONObject object = new JSONObject(responseString).getJSONObject("discoveryResponse");
                    // Only "binding" stores the MAC and moves on to step 1. Any other status sends
                    // no message and the query goes out again.
                    if ("binding".equals(object.getString("bindStatus"))) {
                        activity.connectFinished = true;
                        activity.deviceMac = object.getString("mac");
                        activity.sendHandlerMessage(1);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            multicastLock.release();
        }
        s.close();
    }

}
