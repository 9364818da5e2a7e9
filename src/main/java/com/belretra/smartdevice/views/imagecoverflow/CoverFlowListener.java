package com.belretra.smartdevice.views.imagecoverflow;

import com.belretra.smartdevice.widget.CoverFlowAdapter;

/**
 * Reports the cover flow's scrolling, taps on the front item and the end of a scroll.
 */
public interface CoverFlowListener<T extends CoverFlowAdapter> {

    /**
     * position is the item now in front; onScreenXOffsetRatio and positionOffsetRatio give how far
     * (in items, -0.5 to 0.5) the flow stands off that item; viewHeight and viewWidth are the
     * front item's drawn size.
     */
    void onItemScrolled(CoverFlowView<T> view, int position, float onScreenXOffsetRatio,
                        float positionOffsetRatio, float viewHeight, float viewWidth);

    void onItemClick(CoverFlowView<T> view, int position);

    void onFlowIdle();
}
