/*
 * Builds a writeREQ for the device object's currentTime resource, with the activity counter as its
 * sequence, encodes it with jsonTotlv and sends it by UDP to ledAddress on port 8888. Each round
 * sends, sleeps 800 ms and waits up to 500 ms for a reply, so a timeout only leads to another
 * send. The first non-empty reply ends the loop. Only a writeACK operation posts handler message
 * 3, which fetches the feedid. ScanStepHandler starts this task on message 2 from
 * ReadDeviceInfoTask.
 */
package com.belretra.smartdevice.ui;

import android.net.wifi.WifiManager;

import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.StringHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the phone's current time into the device's currentTime resource and resends until a reply
 * sets timeWriteFinished.
 */
class WriteDeviceTimeTask implements Runnable {

    private WifiManager.MulticastLock multicastLock;
    final ScanLedDeviceActivity activity;

    public WriteDeviceTimeTask(final ScanLedDeviceActivity activity, final WifiManager wifiManager) {
        this.activity = activity;
        this.multicastLock = wifiManager.createMulticastLock("UDPwifi");
    }

    @Override
    public void run() {
        writeDeviceTime();
    }

    public void writeDeviceTime() {
        // ledAddress is read once, before any round.
        String address = activity.ledAddress;
        JSONObject discover = new JSONObject();
        try {
            JSONObject timeInstance = new JSONObject();
            // The time is taken once and sent as a string of whole seconds, so 12345678 ms gives
            // "12345"; every resend carries that same value.
            timeInstance.put("value", "" + System.currentTimeMillis() / 1000);
            timeInstance.put("dataType", "time");
            timeInstance.put("resInstanceId", "single");
            JSONArray resInstances = new JSONArray();
            resInstances.put(timeInstance);
            JSONObject timeResource = new JSONObject();
            timeResource.put("resInstances", resInstances);
            timeResource.put("resId", "currentTime");
            JSONArray resources = new JSONArray();
            resources.put(timeResource);
            JSONObject obj = new JSONObject();
            obj.put("objInstanceId", "single");
            obj.put("resources", resources);
            JSONArray objInstances = new JSONArray();
            objInstances.put(obj);
            // The nesting runs object, objInstances, resources, resInstances, each holding a
            // single instance and ending in the time value.
            JSONObject dev = new JSONObject();
            dev.put("objId", "device");
            dev.put("objInstances", objInstances);
            discover.put("operation", "writeREQ");
            // counter is read once, after ScanStepHandler advanced it for this step.
            discover.put("sequence", activity.counter);
            discover.put("object", dev);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String utf8Discover = discover.toString();
        byte[] valueChunk = activity.jsonConverter.jsonTotlv(utf8Discover);

        byte[] fromServer = new byte[1024];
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
            serverAddr = InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // Port 8888 is the same one ReadDeviceInfoTask uses; p keeps the request array, so the
        // later reassignment of valueChunk does not alter it.
        final DatagramPacket p = new DatagramPacket(valueChunk, valueChunk.length, serverAddr, 8888);
        DatagramPacket rp = new DatagramPacket(fromServer, fromServer.length);
        // connectCancelled is already true once the read step has succeeded, so it could not gate
        // this loop; timeWriteFinished does instead.
        while (!activity.timeWriteFinished) {
            multicastLock.acquire();
            try {
                LogHelper.print("====发送设置设备时间的udp=====", utf8Discover);
                s.send(p);
                Thread.sleep(800);
                s.receive(rp);
                if (rp.getLength() > 0) {
                    // The flag is set before decoding, so a reply whose JSON fails to parse, or
                    // whose operation is not writeACK, also ends the loop without message 3.
                    activity.timeWriteFinished = true;
                    // Keeps two hex digits for each received byte, so a 20-byte reply yields 40
                    // digits and 20 bytes, dropping the rest of the buffer.
                    valueChunk = StringHelper.hexToBytes(StringHelper.bytesToHex(fromServer).substring(0, rp.getLength() * 2));
                    String responseJson = activity.jsonConverter.tlvToString(valueChunk);
                    LogHelper.print("======接收设置设备时间返回======", responseJson);
                    // An empty decode is not parsed, but timeWriteFinished is already true, so
                    // nothing is resent.
                    if (responseJson != null && !"".equals(responseJson)) {
                        JSONObject response = new JSONObject(responseJson);
                        String operation = response.getString("operation");
                        if ("writeACK".equals(operation)) {
                            LogHelper.print("====设置设备时间成功===", "====设置设备时间成功===");
                            // writeACK moves on to step 3, which fetches the feedid using
                            // deviceMac, the MAC stored during discovery.
                            activity.sendHandlerMessage(3);
                        } else {
                            LogHelper.print("====设置设备时间失败===", "====设置设备时间失败===");
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Released after every round, matching the acquire at its top, including rounds that
            // end in one of the caught exceptions.
            multicastLock.release();
        }
        s.close();
    }

}
