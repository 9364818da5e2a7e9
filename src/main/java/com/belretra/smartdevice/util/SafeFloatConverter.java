/*
 * XStream float converter that reads unparsable text, such as an empty or non-numeric value, as
 * 0.0f instead of throwing; writing is unchanged.
 */
package com.belretra.smartdevice.util;

import com.thoughtworks.xstream.converters.basic.FloatConverter;

class SafeFloatConverter extends FloatConverter {

	@Override
	public Object fromString(String str) {
		float result = 0;
		try {
			result = (Float) super.fromString(str);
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
