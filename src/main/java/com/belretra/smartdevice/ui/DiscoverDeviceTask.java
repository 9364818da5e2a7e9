/*
 * Searches for a device by broadcasting a plain JSON message (type 1, prouid "10001", status 0) by
 * UDP to the ConfigStore broadcast address on port 6666, with no converter, until
 * ScanDeviceActivity's connectFinished flag is set. Each round sends, sleeps 1000 ms and waits up
 * to 500 ms for a reply. Timeouts and parse errors fall through to the next round. A reply's mac,
 * prouid and feedid go into the activity, and handler message 1 or 2 is posted depending on
 * whether feedid is empty.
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

class DiscoverDeviceTask implements Runnable {

    private WifiManager.MulticastLock multicastLock;
    final ScanDeviceActivity activity;

    public DiscoverDeviceTask(final ScanDeviceActivity activity, final WifiManager wifiManager) {
        this.activity = activity;
        this.multicastLock = wifiManager.createMulticastLock("UDPwifi");
    }

    @Override
    public void run() {
        discover();
    }

    public void discover() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", 1);
            object.put("prouid", "10001");
            object.put("status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String udpStr = object.toString();
        byte[] message = new byte[1024];
        InetAddress serverAddr = null;
        DatagramSocket s = null;
        try {
            s = new DatagramSocket();
            s.setBroadcast(true);
            s.setSoTimeout(500);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        try {
            serverAddr = InetAddress.getByName(ConfigStore.broadcastAddress());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // The packet length is udpStr's character count, which equals its byte count here because
        // the JSON holds only ASCII characters.
        final DatagramPacket p = new DatagramPacket(udpStr.getBytes(), udpStr.length(), serverAddr, 6666);
        DatagramPacket rp = new DatagramPacket(message, message.length);
        while (!activity.connectFinished) {
            multicastLock.acquire();
            try {
                LogHelper.print("====搜索设备UDP=====", udpStr);
                s.send(p);
                Thread.sleep(1000);
                s.receive(rp);
                byte[] receiveMessage = rp.getData();
                // Only the rp.getLength() bytes actually received are turned into text.
                final String data = new String(receiveMessage, 0, rp.getLength());
                LogHelper.print("======搜索设备UDP 返回======", data);
                // connectFinished is set after parsing, so a reply that is not valid JSON or
                // lacks a key is followed by the next query.
                if (data != null && !"".equals(data)) {
                    JSONObject result = new JSONObject(data);
                    // Keys are read in order, so if feedid is missing, the mac and prouid from
                    // this reply are already stored when the JSONException is thrown.
                    activity.deviceMac = result.getString("mac");
                    activity.deviceProductId = result.getString("prouid");
                    activity.deviceFeedId = result.getString("feedid");
                    //UDP接收到数据，则上一个步骤已经成功，则停止继续等待
                    activity.connectFinished = true;
                    // An empty feedid, as in {"feedid":""}, posts message 1; any other value posts
                    // 2.
                    if (activity.deviceFeedId == null || "".equals(activity.deviceFeedId)) {
                        activity.sendHandlerMessage(1);
                    } else {
                        activity.sendHandlerMessage(2);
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
