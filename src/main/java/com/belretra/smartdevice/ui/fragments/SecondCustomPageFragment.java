/*
 * Supplies one page of the sliding tutorial: its layout, and the image views that move while the
 * page is swiped. Each TransformItem pairs a view id in that layout with a boolean and an integer,
 * which the tutorial base class interprets during scrolling.
 */
package com.belretra.smartdevice.ui.fragments;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.views.slidingtutorial.PageFragment;
import com.belretra.smartdevice.views.slidingtutorial.TransformItem;

public class SecondCustomPageFragment extends PageFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_page_second;
    }

    @Override
    protected TransformItem[] provideTransformItems() {
        return new TransformItem[]{
                new TransformItem(R.id.ivFirstImage, true, 20),
                new TransformItem(R.id.ivSecondImage, false, 6),
                new TransformItem(R.id.ivThirdImage, true, 8),
                new TransformItem(R.id.ivFourthImage, false, 10),
                new TransformItem(R.id.ivFifthImage, false, 3),
                new TransformItem(R.id.ivSixthImage, false, 9),
                new TransformItem(R.id.ivSeventhImage, false, 14),
                new TransformItem(R.id.ivEighthImage, false, 7)
        };
    }
}
