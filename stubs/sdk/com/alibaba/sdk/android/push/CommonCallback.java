// Stand-in for the Aliyun push SDK's com.alibaba.sdk.android.push.CommonCallback (not served by any registry).
package com.alibaba.sdk.android.push;

/**
 * Result of a push service call.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
