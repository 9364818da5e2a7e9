/*
 * Plain data holder for the logged-in user. App.getLoginUser fills it from stored strings, and
 * App.saveUserInfo writes it back. id and gender are ints that round-trip through String.valueOf
 * and Integer.parseInt.
 */
package com.belretra.smartdevice.bean;

/**
 * 当前登录用户
 */
@SuppressWarnings("serial")
public class User extends Entity {

	/**
	 * Stays 0 until set; App.getLoginUser always sets it from the stored user.uid.
	 */
	private int id;
	private String userAccount;// 账号(手机号)
	private String nickName;
	private String portrait;// 头像文件名
	private int gender;// 1 男, 2 女
	private String email;
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
