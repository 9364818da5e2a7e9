/*
 * One share record: a name, a creation time string, an int time_id and a list of detail entries,
 * each carrying a share_id, product and device names, a mobile string and a name. Both the outer
 * class and the nested entry class implement Serializable.
 */
package com.belretra.smartdevice.bean;

import java.io.Serializable;
import java.util.List;

public class ShareInfo implements Serializable {

	/**
	 * Static nested, so entries can be created without an enclosing ShareInfo.
	 */
	public static class DetailInfoBean implements Serializable {

		private int share_id;

		private String product_name;
		private String device_name;
		private String mobile;
		private String name;

		public String getDevice_name() {
			return device_name;
		}

		public String getMobile() {
			return mobile;
		}

		public String getName() {
			return name;
		}

		public String getProduct_name() {
			return product_name;
		}

		public int getShare_id() {
			return share_id;
		}

		public void setDevice_name(String device_name) {
			this.device_name = device_name;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}

		public void setShare_id(int share_id) {
			this.share_id = share_id;
		}

	}

	/**
	 * Kept as a string; nothing here parses it.
	 */
	private String ctime;

	/**
	 * Null until setDetail_info; the setter keeps the caller's list, not a copy.
	 */
	private List<DetailInfoBean> detail_info;

	private String share_name;

	private int time_id;

	public String getCtime() {
		return ctime;
	}

	public List<DetailInfoBean> getDetail_info() {
		return detail_info;
	}

	public String getShare_name() {
		return share_name;
	}

	public int getTime_id() {
		return time_id;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setDetail_info(List<DetailInfoBean> detail) {
		this.detail_info = detail;
	}

	public void setShare_name(String share_name) {
		this.share_name = share_name;
	}

	public void setTime_id(int time_id) {
		this.time_id = time_id;
	}

}
