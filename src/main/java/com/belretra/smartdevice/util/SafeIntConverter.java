/*
 * XStream int converter that reads unparsable text, such as an empty or non-numeric value, as 0
 * instead of throwing; writing is unchanged.
 */
package com.belretra.smartdevice.util;

import com.thoughtworks.xstream.converters.basic.IntConverter;

class SafeIntConverter extends IntConverter {
	@Override
	public Object fromString(String str) {
		int result = 0;
		try {
			result = (Integer) super.fromString(str);
		} catch (Exception e) {
			// ignore
		}
		return result;
	}

	@Override
	public String toString(Object obj) {
		return super.toString(obj);
	}
}
