package com.belretra.smartdevice.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Container behind the search button of the device scan screens.
 */
public class RippleBackground extends RelativeLayout {

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
