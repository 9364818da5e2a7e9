package com.belretra.smartdevice.views.swipe;

/**
 * Implemented by the activity that holds a swipeable list; SwipeItemTouchListener hands it its handler.
 */
public interface SwipeListener {

    void setSwipeHandler(SwipeHandler handler);
}
