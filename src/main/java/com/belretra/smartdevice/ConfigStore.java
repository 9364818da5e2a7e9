/*
 * Holds the APK download path, built once from external storage at class load, and two network
 * hosts. The hosts are read from system properties on every call, so setting either property
 * overrides its built-in default.
 */
package com.belretra.smartdevice;

import android.os.Environment;

/**
 * 配置：下载目录与设备通信地址。地址可由系统属性改写（运行与测试时指向本机）。
 */
public class ConfigStore {

    /** APK 下载目录 */
    public static String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/belretra/download/";

    /** 油烟机中转服务器地址 */
    public static String relayHost() {
        return System.getProperty("smartdevice.relay.host", "203.0.113.10");
    }

    /** 设备发现的广播地址 */
    public static String broadcastAddress() {
        return System.getProperty("smartdevice.broadcast.host", "255.255.255.255");
    }
}
