/*
 * Reads identity data from the device found during binding. A readREQ listing seven resources of
 * the device object, with the activity counter as its sequence, is encoded by jsonTotlv and sent
 * by UDP to ledAddress on port 8888. Each round sends, sleeps 800 ms and waits up to 500 ms, and
 * rounds repeat until connectCancelled is set. The first non-empty reply sets that flag and is
 * decoded with tlvToString. resultToBulb turns it into the activity's device with the IP attached,
 * and a readACK operation posts handler message 2, which starts WriteDeviceTimeTask.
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

class ReadDeviceInfoTask implements Runnable {

    private WifiManager.MulticastLock multicastLock;
    final ScanLedDeviceActivity activity;

    public ReadDeviceInfoTask(final ScanLedDeviceActivity activity, final WifiManager wifiManager) {
        this.activity = activity;
        this.multicastLock = wifiManager.createMulticastLock("UDPwifi");
    }

    @Override
    public void run() {
        readDeviceInfo();
    }

    public void readDeviceInfo() {
        // ledAddress is read once, so the target is the address BindingDiscoverTask stored before
        // this task started.
        String address = activity.ledAddress;
        JSONObject discover = new JSONObject();
        JSONArray resources = new JSONArray();
        try {
            resources.put(new JSONObject().put("resId", "MAC"));
            resources.put(new JSONObject().put("resId", "manufacturer"));
            resources.put(new JSONObject().put("resId", "deviceType"));
            resources.put(new JSONObject().put("resId", "moduleNumber"));
            resources.put(new JSONObject().put("resId", "serialNumber"));
            resources.put(new JSONObject().put("resId", "hardwareVersion"));
            resources.put(new JSONObject().put("resId", "softwareVersion"));
            JSONObject obj = new JSONObject();
            obj.put("objInstanceId", "single");
            obj.put("resources", resources);
            JSONArray objInstances = new JSONArray();
            objInstances.put(obj);
            JSONObject dev = new JSONObject();
            dev.put("objId", "device");
            dev.put("objInstances", objInstances);
            discover.put("operation", "readREQ");
            // counter is read once; every resend carries the same sequence.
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
        // p keeps a reference to the request array, so the later reassignment of valueChunk to the
        // reply bytes does not change what is resent.
        final DatagramPacket p = new DatagramPacket(valueChunk, valueChunk.length, serverAddr, 8888);
        DatagramPacket rp = new DatagramPacket(fromServer, fromServer.length);
        while (!activity.connectCancelled) {
            multicastLock.acquire();
            try {
                LogHelper.print("======发送请求设备信息的广播数据======", utf8Discover);
                s.send(p);
                Thread.sleep(800);
                s.receive(rp);
                if (rp.getLength() > 0) {
                    // The flag is set before the reply is decoded, so a reply that fails to parse,
                    // or whose operation is not readACK, still stops the resends and posts no
                    // message.
                    activity.connectCancelled = true;
                    // 只取实际收到的字节
                    valueChunk = StringHelper.hexToBytes(StringHelper.bytesToHex(fromServer).substring(0, rp.getLength() * 2));
                    String responseJson = activity.jsonConverter.tlvToString(valueChunk);
                    LogHelper.print("======接收设备返回的信息======", responseJson);
                    activity.device = activity.resultToBulb(responseJson);
                    activity.device.setIP(activity.ledAddress);

                    // The reply text is parsed a second time only to read operation; device is
                    // already set whatever the reply holds.
                    JSONObject discoverResult = new JSONObject(responseJson);
                    String operation = discoverResult.getString("operation");
                    if ("readACK".equals(operation)) {
                        LogHelper.print("====读取设备信息成功===", "====读取设备信息成功===");
                        activity.sendHandlerMessage(2);
                    } else {
                        LogHelper.print("====读取设备信息失败===", "====读取设备信息失败===");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            multicastLock.release();
        }
        s.close();
    }

}
