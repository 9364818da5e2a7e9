package com.belretra.smartdevice.bean;

import java.io.Serializable;

/**
 * 设备颜色信息. Held by the Serializable LedDevice, so it is Serializable too.
 */
public class LedDeviceColor implements Serializable {
}
