package com.belretra.smartdevice.views.slidingtutorial;

/**
 * 引导页中随滑动平移的一个视图：视图id、是否反向、平移系数
 */
public class TransformItem {

    final int viewResId;
    final boolean reverse;
    final float shiftCoefficient;

    public TransformItem(int viewResId, boolean reverse, float shiftCoefficient) {
        this.viewResId = viewResId;
        this.reverse = reverse;
        this.shiftCoefficient = shiftCoefficient;
    }
}
