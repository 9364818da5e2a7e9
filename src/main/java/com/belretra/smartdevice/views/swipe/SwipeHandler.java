package com.belretra.smartdevice.views.swipe;

import android.view.MotionEvent;

/**
 * Gets every touch of the screen from the activity, so a touch outside the list can close an open row.
 */
public interface SwipeHandler {

    void handleTouchEvent(MotionEvent ev);
}
