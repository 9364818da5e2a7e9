/*
 * Mutable state record for one LED device: identity (MAC, token, name, IP), lighting values
 * (brightness, colour temperature, colour, mode, scenario), hardware and firmware details, online
 * and connection status, plus live lists of security events and timers. Identity for equals and
 * hashCode rests on deviceToken alone, so two records with the same token compare equal whatever
 * their other fields hold. Getters hand out the stored objects themselves, including the lists,
 * the colour object and the data array, so a caller that changes them changes this device. Setters
 * assign without validation, and several fields start with non-zero defaults.
 */
package com.belretra.smartdevice.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

/***
 * 设备实体bean，包括设备的状态信息，设备颜色信息
 */

public class LedDevice implements Serializable {

    /**
     * Named deviceMode values; this class never compares against them, and deviceMode starts as
     * the empty string, which matches neither.
     */
    public final static String ATMOSPHERE_MODE = "atmosphere";
    public final static String LIGHT_MODE = "light";

    /**
     * MAC is not part of equals or hashCode; two records with different MACs but the same token
     * are equal.
     */
    private String MAC;// 设备唯一标识
    /**
     * The only field equals and hashCode read. Changing it with setDeviceToken while the object is
     * a HashMap key or HashSet member changes its hash, so later lookups will miss it.
     */
    private String deviceToken;// 设备受控的唯一标识
    private String deviceName;// 设备名称
    private int deviceBrightness;// 设备亮度
    private int deviceColorTemp;// 设备色温
    /**
     * Starts as a fresh LedDeviceColor, so getColor returns non-null until setColor is given null.
     */
    private LedDeviceColor color = new LedDeviceColor();// 设备颜色信息
    private boolean devicePowerSaving;// 设备是否省电模式
    private boolean deviceSwitch = false;// 设备开关开
    private int deviceScenario = 0;// 设备情景模式
    private String deviceMode = "";// 设备模式
    private String geographic_position;// GPS经纬度信息
    /**
     * Public as well as exposed by a getter and setter; all three paths reach the same list
     * object, and setSecurityEventList replaces it with the caller's list rather than copying it.
     */
    public List<LedSecurityEventModel> securityEventList = new ArrayList<LedSecurityEventModel>();// 设备安防事件通知列表
    private int lightBlinkFreq;// 灯闪烁频率
    /**
     * Memory figures are plain ints with no unit fixed here; nothing checks memoryFree against
     * memoryTotal.
     */
    private boolean rebindFlag;// bindChanged
    private String manufacturer;// 设备生产商
    private String deviceType;// 设备类型
    private String moduleNumber;// 模组编号
    private String serialNumber;// 设备序列号
    private String hardwareVersion;// 硬件版本号
    private String firmwareVersion;// 固件版本号
    private String softwareVersion;// 软件版本
    private int memoryFree;// 内存剩余
    private int memoryTotal;// 内存总计
    private int errorCode;// 出错代码
    private int currentTime;// 当前时间
    private String UTCOffset;// utc偏移
    private String timeZone;// 时区
    private String IP;// 设备局域网IP地址
    private boolean online;// 设备是否在线
    /**
     * Holds java.util.Timer objects; the list starts empty and getTimerList returns it live.
     */
    private List<Timer> timerList = new ArrayList<Timer>();// 设备定时器列表信息
    private String deviceListStyle = "";// 设备在设备列表中的排列方式
    /**
     * Defaults to 1, so a record never given a connection type reports the first kind listed.
     */
    private int connType = 1;// 连接方式，1为局域网，2为Getway，3为Internet
    private int isNewVersion = 1;// 新旧版本。0为旧版本,1为新版本
    /**
     * Raw bytes stored by reference; getData and setData share the array with the caller, and
     * toString prints it element by element through Arrays.toString.
     */
    private byte[] data;
    /**
     * flag_scene starts false and flag_lamp starts true; no method here keeps the two mutually
     * exclusive.
     */
    private boolean flag_scene = false;
    private boolean flag_lamp = true;
    /**
     * Defaults to the not-found code, so a device not yet checked reads as absent; it is
     * independent of the boolean online field.
     */
    private String deviceOnline = "F";// 设备局域网在线情况,T为在线,F为未找到设备,W为有设备但未连接wifi
    /**
     * Both security flags default to true, so a new record counts as an ordinary device that has
     * the switch.
     */
    private boolean flag_security_system_icon = true;// true为普通设备；false为安防设备
    private boolean flag_security_system_switch = true;// true为有安防设备的开关，false为无安防设备的开关

    /**
     * Two devices are equal when their deviceToken values match; nothing else is compared, and two
     * unset tokens match. Any non-LedDevice argument, including null, falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        if (o instanceof LedDevice) {
            LedDevice device = (LedDevice) o;
            // Objects.equals avoids a NullPointerException when either token is null.
            flag = Objects.equals(this.deviceToken, device.deviceToken);
        } else {
            flag = super.equals(o);
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // Hashes only deviceToken, keeping it consistent with equals; a null token hashes to 0, so
        // all token-less devices land in one bucket.
        return Objects.hashCode(deviceToken);
    }

    public LedDeviceColor getColor() {
        return color;
    }

    public int getConnType() {
        return connType;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public byte[] getData() {
        return data;
    }

    public int getDeviceBrightness() {
        return deviceBrightness;
    }

    public int getDeviceColorTemp() {
        return deviceColorTemp;
    }

    public String getDeviceListStyle() {
        return deviceListStyle;
    }

    public String getDeviceMode() {
        return deviceMode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceOnline() {
        return deviceOnline;
    }

    public int getDeviceScenario() {
        return deviceScenario;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * The two security flags have get-prefixed boolean getters, unlike flag_lamp and flag_scene,
     * whose getters use the is prefix; callers must use these exact names.
     */
    public boolean getFlag_security_system_icon() {
        return flag_security_system_icon;
    }

    public boolean getFlag_security_system_switch() {
        return flag_security_system_switch;
    }

    public String getGeographic_position() {
        return geographic_position;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getIP() {
        return IP;
    }

    public int getIsNewVersion() {
        return isNewVersion;
    }

    public int getLightBlinkFreq() {
        return lightBlinkFreq;
    }

    public String getMAC() {
        return MAC;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public int getMemoryFree() {
        return memoryFree;
    }

    public int getMemoryTotal() {
        return memoryTotal;
    }

    public String getModuleNumber() {
        return moduleNumber;
    }

    /**
     * Returns the live list, not a copy; adding to it adds events to this device.
     */
    public List<LedSecurityEventModel> getSecurityEventList() {
        return securityEventList;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Returns the live timer list; changes the caller makes are seen here.
     */
    public List<Timer> getTimerList() {
        return timerList;
    }

    public String getUTCOffset() {
        return UTCOffset;
    }

    public boolean isDevicePowerSaving() {
        return devicePowerSaving;
    }

    public boolean isDeviceSwitch() {
        return deviceSwitch;
    }

    public boolean isFlag_lamp() {
        return flag_lamp;
    }

    public boolean isFlag_scene() {
        return flag_scene;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isRebindFlag() {
        return rebindFlag;
    }

    /**
     * Accepts null, after which getColor returns null and toString prints color=null.
     */
    public void setColor(LedDeviceColor color) {
        this.color = color;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    /**
     * Stores the int as given; no unit or range is checked here.
     */
    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Brightness and colour temperature are stored as given, with no range check or clamping.
     */
    public void setDeviceBrightness(int deviceBrightness) {
        this.deviceBrightness = deviceBrightness;
    }

    public void setDeviceColorTemp(int deviceColorTemp) {
        this.deviceColorTemp = deviceColorTemp;
    }

    public void setDeviceListStyle(String deviceListStyle) {
        this.deviceListStyle = deviceListStyle;
    }

    public void setDeviceMode(String deviceMode) {
        this.deviceMode = deviceMode;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Takes any string; nothing here restricts it to the codes listed on the field.
     */
    public void setDeviceOnline(String deviceOnline) {
        this.deviceOnline = deviceOnline;
    }

    public void setDevicePowerSaving(boolean devicePowerSaving) {
        this.devicePowerSaving = devicePowerSaving;
    }

    public void setDeviceScenario(int deviceScenario) {
        this.deviceScenario = deviceScenario;
    }

    public void setDeviceSwitch(boolean deviceSwitch) {
        this.deviceSwitch = deviceSwitch;
    }

    /**
     * Changing the token changes this object's equality and hash; see deviceToken.
     */
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setFlag_lamp(boolean flag_lamp) {
        this.flag_lamp = flag_lamp;
    }

    public void setFlag_scene(boolean flag_scene) {
        this.flag_scene = flag_scene;
    }

    public void setFlag_security_system_icon(boolean flag_security_system_icon) {
        this.flag_security_system_icon = flag_security_system_icon;
    }

    public void setFlag_security_system_switch(
            boolean flag_security_system_switch) {
        this.flag_security_system_switch = flag_security_system_switch;
    }

    public void setGeographic_position(String geographic_position) {
        this.geographic_position = geographic_position;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setIP(String iP) {
        IP = iP;
    }

    public void setIsNewVersion(int isNewVersion) {
        this.isNewVersion = isNewVersion;
    }

    public void setLightBlinkFreq(int lightBlinkFreq) {
        this.lightBlinkFreq = lightBlinkFreq;
    }

    public void setMAC(String mAC) {
        MAC = mAC;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMemoryFree(int memoryFree) {
        this.memoryFree = memoryFree;
    }

    public void setMemoryTotal(int memoryTotal) {
        this.memoryTotal = memoryTotal;
    }

    public void setModuleNumber(String moduleNumber) {
        this.moduleNumber = moduleNumber;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setRebindFlag(boolean rebindFlag) {
        this.rebindFlag = rebindFlag;
    }

    /**
     * Stores the caller's list itself; a null argument leaves securityEventList null for every
     * reader.
     */
    public void setSecurityEventList(
            List<LedSecurityEventModel> securityEventList) {
        this.securityEventList = securityEventList;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Stores the caller's list itself; null here makes getTimerList return null.
     */
    public void setTimerList(List<Timer> timerList) {
        this.timerList = timerList;
    }

    public void setUTCOffset(String uTCOffset) {
        UTCOffset = uTCOffset;
    }

    /**
     * The output is labelled Device, not LedDevice; fields appear roughly in declaration order,
     * with online moved up after deviceName.
     */
    @Override
    public String toString() {
        // Concatenates every field, so it calls toString on color, each security event and each
        // Timer. A null data array prints as "null".
        return "Device [MAC=" + MAC + ", deviceToken=" + deviceToken
                + ", deviceName=" + deviceName + ", online=" + online
                + ", deviceBrightness=" + deviceBrightness
                + ", deviceColorTemp=" + deviceColorTemp + ", color=" + color
                + ", devicePowerSaving=" + devicePowerSaving
                + ", deviceSwitch=" + deviceSwitch + ", deviceScenario="
                + deviceScenario + ", deviceMode=" + deviceMode
                + ", geographic_position=" + geographic_position
                + ", securityEventList=" + securityEventList
                + ", lightBlinkFreq=" + lightBlinkFreq + ", rebindFlag="
                + rebindFlag + ", manufacturer=" + manufacturer
                + ", deviceType=" + deviceType + ", moduleNumber="
                + moduleNumber + ", serialNumber=" + serialNumber
                + ", hardwareVersion=" + hardwareVersion + ", firmwareVersion="
                + firmwareVersion + ", softwareVersion=" + softwareVersion
                + ", memoryFree=" + memoryFree + ", memoryTotal=" + memoryTotal
                + ", errorCode=" + errorCode + ", currentTime=" + currentTime
                + ", UTCOffset=" + UTCOffset + ", timeZone=" + timeZone
                + ", IP=" + IP + ", timerList=" + timerList
                + ", deviceListStyle=" + deviceListStyle + ", connType="
                + connType + ", isNewVersion=" + isNewVersion + ", data="
                + Arrays.toString(data) + ", flag_scene=" + flag_scene
                + ", flag_lamp=" + flag_lamp + ", deviceOnline=" + deviceOnline
                + ", flag_security_system_icon=" + flag_security_system_icon
                + ", flag_security_system_switch="
                + flag_security_system_switch + "]";
    }

}
