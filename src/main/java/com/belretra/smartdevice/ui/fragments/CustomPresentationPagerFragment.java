/*
 * Builds the onboarding screen in code: a ViewPager with three tutorial pages plus a blank fourth
 * page. A page transformer hands each page's scroll offset to its PageFragment, and a listener
 * finishes the host activity when the blank page is selected.
 */
package com.belretra.smartdevice.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belretra.smartdevice.views.slidingtutorial.PageFragment;

/**
 * 引导页：三页视差滑动，滑过最后一页结束引导，回到首页
 */
public class CustomPresentationPagerFragment extends Fragment {

    private static final int PAGE_COUNT = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        // FragmentPagerAdapter places pages into the container by id, so a pager built in code
        // needs one.
        pager.setId(View.generateViewId());
        // 最后多一页空白页，滑到它即结束引导
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FirstCustomPageFragment();
                    case 1:
                        return new SecondCustomPageFragment();
                    case 2:
                        return new ThirdCustomPageFragment();
                    default:
                        // Position 3, the blank page, gets a plain Fragment.
                        return new Fragment();
                }
            }

            @Override
            public int getCount() {
                return PAGE_COUNT + 1;
            }
        });
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Only pages whose tag is a PageFragment are moved; the blank page is left alone.
                if (page.getTag() instanceof PageFragment) {
                    ((PageFragment) page.getTag()).transformPage(page.getWidth(), position);
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 3 is the blank page. getActivity is null once the fragment is detached.
                if (position == PAGE_COUNT && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return pager;
    }
}
