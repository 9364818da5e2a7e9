/*
 * Sends the activity's deviceFeedId to the device as plain JSON of type 2, by UDP to the
 * ConfigStore broadcast address on port 6666, and resends until a reply reports status 0. Each
 * round sends, sleeps 800 ms and waits up to 500 ms, and only the received bytes of a reply are
 * read as text. A status-0 reply sets connectCancelled and posts handler message 2. A reply that
 * is not JSON, lacks status or has another value leaves the flag unset, so the message goes out
 * again.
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

class WriteFeedIdTask implements Runnable {

    private WifiManager.MulticastLock multicastLock;
    final ScanDeviceActivity activity;

    public WriteFeedIdTask(final ScanDeviceActivity activity, final WifiManager wifiManager) {
        this.activity = activity;
        this.multicastLock = wifiManager.createMulticastLock("UDPwifi");
    }

    @Override
    public void run() {
        writeFeedId();
    }

    public void writeFeedId() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", 2);
            // deviceFeedId is read once here; later changes do not reach the packet that is
            // already built.
            object.put("feedid", activity.deviceFeedId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String udpStr = object.toString();
        // Receive buffer; the socket cuts a reply longer than 1024 bytes to this size.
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
        final DatagramPacket p = new DatagramPacket(udpStr.getBytes(), udpStr.length(), serverAddr, 6666);
        DatagramPacket rp = new DatagramPacket(message, message.length);
        while (!activity.connectCancelled) {
            multicastLock.acquire();
            try {
                LogHelper.print("=====写入feedid UDP====", udpStr);
                s.send(p);
                Thread.sleep(800);
                s.receive(rp);
                byte[] receiveMessage = rp.getData();
                // A zero-length datagram gives an empty string, which fails to parse, so the round
                // ends in the JSONException handler.
                final String data = new String(receiveMessage, 0, rp.getLength());
                LogHelper.print("======写入feedid 返回======", data);
                JSONObject ret = new JSONObject(data);
                if (ret.getInt("status") == 0) {
                    LogHelper.print("====写入feedid 成功====", "=====写入feedid 成功=====");
                    // Set before posting, so this loop ends after the current round.
                    activity.connectCancelled = true;
                    activity.sendHandlerMessage(2);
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
