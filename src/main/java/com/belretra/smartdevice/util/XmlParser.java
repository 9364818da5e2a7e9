/*
 * Deserializes XML from a stream into an object of the given class with XStream. It returns null
 * on any parse error and always closes the stream.
 */
package com.belretra.smartdevice.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

public class XmlParser {

	private static final String TAG = XmlParser.class.getSimpleName();

	/**
	 * 解析xml
	 * 
	 * @param clazz
	 * @param stream
	 * @return
	 */
	public static <T> T parseXml(Class<T> clazz, InputStream stream) {
		T result = null;
		XStream xstream = new XStream(new DomDriver("UTF-8"));
		xstream.ignoreUnknownElements();
		// All types are denied by default. Null, primitives, String, the target class, the
		// Collection and Map hierarchies, and the target's package with its subpackages are then
		// allowed. For com.a.Info the wildcard is com.a.**, while a class in the default package
		// gets no wildcard.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { String.class, clazz });
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		String className = clazz.getName();
		int lastDot = className.lastIndexOf('.');
		if (lastDot > 0) {
			xstream.allowTypesByWildcard(new String[] { className.substring(0, lastDot) + ".**" });
		}
		// These converters read unparsable numbers as zero instead of failing the whole document.
		xstream.registerConverter(new SafeIntConverter());
		xstream.registerConverter(new SafeLongConverter());
		xstream.registerConverter(new SafeFloatConverter());
		xstream.registerConverter(new SafeDoubleConverter());
		xstream.processAnnotations(clazz);
		try {
			result = (T) xstream.fromXML(stream);
		} catch (Exception e) {
			LogHelper.print(TAG, "解析xml发生异常：" + e.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					LogHelper.print(TAG, "关闭流出现异常：" + e.getMessage());
				}
			}
		}
		return result;
	}
}
