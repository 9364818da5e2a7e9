/*
 * Base fragment whose onCreateView inflates getLayoutId without attaching it to the container. It
 * stores the view and context, creates a Gson, and then calls init, initView and loadData in that
 * order.
 */
package com.belretra.smartdevice.ui.basefragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

/**
 * 碎片基类
 *
 */

public abstract class BaseFragment extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(getLayoutId(), container, false);
        mContext = getContext();
        this.gson = new Gson();
        init();
        initView();
        loadData();
        return mContentView;
    }

    public Gson gson;
    protected void init(){

    }


    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void loadData(){

    }

    protected <T extends View> T bindView(int resId){
        // Works only after onCreateView has stored mContentView; called earlier, it throws
        // NullPointerException.
        return (T) mContentView.findViewById(resId);
    }

    protected View getContentView(){
        return mContentView;
    }

    private View mContentView;

    public Context getMContext() {
        return mContext;
    }

    private Context mContext;

}
