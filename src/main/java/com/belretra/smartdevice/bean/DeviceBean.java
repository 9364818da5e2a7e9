/*
 * Plain mutable holder for one device's descriptive data: MAC and IP address strings, a device id
 * string, a name, a type, a token, an int id and an in-memory Bitmap image. Every getter returns
 * the stored field and every setter overwrites it, with no checks or conversions.
 */
package com.belretra.smartdevice.bean;

import android.graphics.Bitmap;

public class DeviceBean {

	private String mac_address;// 设备的MAC地址
	private String content;// 设备介绍
	private String device_id;
	private String ip_address;
	/**
	 * Holds the Bitmap reference itself; the setter neither copies nor decodes it.
	 */
	private Bitmap device_img;
	private String device_name;
	private String type;

	private String token;
	/**
	 * Stays 0 until setId is called.
	 */
	private int id;// 设备的Id

	public String getContent() {
		return content;
	}

	public String getDevice_id() {
		return device_id;
	}

	public Bitmap getDevice_img() {
		return device_img;
	}

	public String getDevice_name() {
		return device_name;
	}

	public int getId() {
		return id;
	}

	public String getIp_address() {
		return ip_address;
	}

	public String getMac_address() {
		return mac_address;
	}

	public String getToken() {
		return token;
	}

	public String getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setDevice_img(Bitmap device_img) {
		this.device_img = device_img;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIp_address(String ip_address) {
		this.ip_address = ip_address;
	}

	public void setMac_address(String mac) {
		this.mac_address = mac;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(String type) {
		this.type = type;
	}

}
