/*
 * XStream double converter that reads unparsable text, such as an empty or non-numeric value, as
 * 0.0 instead of throwing; writing is unchanged.
 */
package com.belretra.smartdevice.util;

import com.thoughtworks.xstream.converters.basic.DoubleConverter;

class SafeDoubleConverter extends DoubleConverter {
	@Override
	public Object fromString(String str) {
		double result = 0;
		try {
			result = (Double) super.fromString(str);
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
