/*
 * Immutable pair of a name and a phone number. equals and hashCode both use the two fields, so
 * beans behave as values in hash sets and maps.
 */
package com.belretra.smartdevice.bean;

import java.util.Objects;

/**
 * One recipient of a new share: the name as shown in the recipient field (ending in a comma) and
 * the phone number. Equal name and number make equal beans, so a number typed twice is kept once.
 */
public class ContactsBean {

	private String name;
	private String phoneNo;

	public ContactsBean(String name, String phoneNo) {
		this.name = name;
		this.phoneNo = phoneNo;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null. Objects.equals allows null fields, so two beans with equal
		// names and null numbers are equal.
		if (!(o instanceof ContactsBean)) {
			return false;
		}
		ContactsBean other = (ContactsBean) o;
		return Objects.equals(name, other.name) && Objects.equals(phoneNo, other.phoneNo);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, phoneNo);
	}
}
