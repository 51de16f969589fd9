/*
 * Builds the main tabbed screen: a ViewPager of QueryFragment, HistoryFragment and PhoneFragment,
 * linked to a TabLayout. initViews only inflates the layout and finds the pager and tabs.
 * onActivityCreated then calls setMainView to attach the MainViewpageAdapter and give each tab a
 * custom icon-and-label view. getQueryFragment lets other code push a chosen entry into the
 * QueryFragment stored at index 0 of list.
 */
package com.belberen.query.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberen.query.R;
import com.belberen.query.base.BaseFragment;
import com.belberen.query.util.MainViewpageAdapter;
import com.belberen.query.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View view;
    /**
     * Kept as a field so that getQueryFragment reaches the same QueryFragment instance that the
     * pager shows.
     */
    private List<Fragment> list;

    @Override
    public View initViews() {

        view = View.inflate(mActivity, R.layout.activity_main, null);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tablayout);
        return view;
    }

    /**
     * 创建一个集合fragment
     */
    public List<Fragment> getList() {
        list = new ArrayList<>();
        list.add(new QueryFragment());//绑定fragment到集合
        list.add(new HistoryFragment());//绑定fragment到集合
        list.add(new PhoneFragment());//绑定fragment到集合

        return list;
    }

    /**
     * 监听侧拉菜单中点击的条目从而改变QueryFragMent中的信息
     */
    public void getQueryFragment(int position) {
        //操作homefragment里面的子fragment从而改变QueryFragment里面显示的信息
        QueryFragment mQueryFragment = (QueryFragment) list.get(0);
        // Needs setMainView to have run, since list is only built there. The position also indexes
        // Strings.EXPRESS_NAME.
        mQueryFragment.mShipperName.setText(Strings.EXPRESS_NAME[position]);
        mQueryFragment.mPosition = position;
    }

    /**
     * activity 和viewpager绑定数据
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setMainView(mActivity, manager);
        //主页面初始化
    }

    /**
     * 主页面方法
     */
    public void setMainView(Context context, FragmentManager manager) {
        viewPager.setAdapter(new MainViewpageAdapter(manager, getList()));
        tabLayout.setupWithViewPager(viewPager);//将tablayou和viewpager关联起来
        // The tab count comes from the pager's three pages. Strings.BOTTOM_IMAGE and BOTTOM_NAME
        // are indexed by tab position, so both need at least three entries.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {//循环遍历 创建底部导航栏的文本和图片
            tabLayout.getTabAt(i).setCustomView(addTab(context, i));
        }
        // Marks the first tab's custom view as selected so that its icon and text start in the
        // selected state.
        tabLayout.getTabAt(0).getCustomView().setSelected(true);//设置默认选中项
    }

    /**
     * 添加底部导航栏中的图片和文本到条目中
     */
    public View addTab(Context context, int i) {
        View view = View.inflate(context, R.layout.main_tab_item, null);//美化Tab
        ImageView imageview = view.findViewById(R.id.iv_tablayout_home);
        TextView textView = view.findViewById(R.id.tv_tablayout_home);
        imageview.setImageResource(Strings.BOTTOM_IMAGE[i]);
        textView.setText(Strings.BOTTOM_NAME[i]);
        return view;
    }
}
