/*
 * XStream long converter that reads unparsable text, such as an empty or non-numeric value, as 0L
 * instead of throwing; writing is unchanged.
 */
package com.belretra.smartdevice.util;

import com.thoughtworks.xstream.converters.basic.LongConverter;

class SafeLongConverter extends LongConverter {

	@Override
	public Object fromString(String str) {
		long result = 0;
		try {
			result = (Long) super.fromString(str);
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
