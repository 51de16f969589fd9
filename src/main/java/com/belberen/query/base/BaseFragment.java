package com.belberen.query.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main screen's fragments: the view comes from initViews(), and initData() runs once
 * the view and the host activity exist.
 */
public abstract class BaseFragment extends Fragment {
    // 宿主activity，在创建视图之前赋值
    protected Activity mActivity;
    // 子fragment的管理器，交给内部的viewpager使用
    protected FragmentManager manager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        manager = getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 初始化视图，返回fragment显示的view
     */
    public abstract View initViews();

    /**
     * 初始化数据，在onCreateView之后调用
     */
    public void initData() {
    }
}
