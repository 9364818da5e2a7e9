package com.belretra.smartdevice.views.slidingtutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页：滑动时按各 TransformItem 的系数平移其视图，形成视差
 */
public abstract class PageFragment extends Fragment {

    private TransformItem[] transformItems;

    protected abstract int getLayoutResId();

    protected abstract TransformItem[] provideTransformItems();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        transformItems = provideTransformItems();
        view.setTag(this);
        return view;
    }

    /**
     * @param pageWidth 页宽
     * @param position  页相对当前位置，-1..1
     */
    public void transformPage(int pageWidth, float position) {
        View root = getView();
        if (root == null || transformItems == null) {
            return;
        }
        for (TransformItem item : transformItems) {
            View view = root.findViewById(item.viewResId);
            if (view != null) {
                float shift = position * pageWidth / item.shiftCoefficient;
                view.setTranslationX(item.reverse ? -shift : shift);
            }
        }
    }
}
