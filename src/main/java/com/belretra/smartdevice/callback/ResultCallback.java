/*
 * Single-method callback handing a caller an untyped result object.
 */
package com.belretra.smartdevice.callback;

public interface ResultCallback {

	void onResult(Object result);
}
