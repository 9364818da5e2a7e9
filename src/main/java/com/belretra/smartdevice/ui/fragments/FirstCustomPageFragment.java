/*
 * Defines one page of the sliding tutorial by naming its layout and the views in it that
 * PageFragment animates. The base class is expected to inflate the layout and apply each returned
 * TransformItem to its view as the page moves.
 */
package com.belretra.smartdevice.ui.fragments;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.views.slidingtutorial.PageFragment;
import com.belretra.smartdevice.views.slidingtutorial.TransformItem;

public class FirstCustomPageFragment extends PageFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_page_first;
    }

    @Override
    protected TransformItem[] provideTransformItems() {
        // Each item pairs an image id from the page layout with a boolean flag and an integer,
        // both passed unchanged to TransformItem; the eight images use different values so they do
        // not all move alike.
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
