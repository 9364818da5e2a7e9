/*
 * Shows msg as a short toast on the given context; the class keeps no state.
 */
package com.belretra.smartdevice.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面提示
 */
public class UIHelper {

    public static void ToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
