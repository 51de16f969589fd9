/*
 * Side menu that lists entries from SimpAdapter. Tapping an entry passes its position to
 * HomeFragment.getQueryFragment, then toggles the sliding menu through MainActivity.
 */
package com.belberen.query.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belberen.query.MainActivity;
import com.belberen.query.R;
import com.belberen.query.base.BaseFragment;
import com.belberen.query.util.SimpAdapter;

public class LeftFragment extends BaseFragment {


    private View view;

    /**
     * 左侧菜单的初始化并返回
     */
    @Override
    public View initViews() {
        view = View.inflate(mActivity, R.layout.left_menu, null);
        return view;
    }

    /**
     * fragment执行完onCreateView方法后会调用该方法
     */
    @Override
    public void initData() {
        // Uses the view inflated in initViews, so it depends on initViews having run first.
        ListView mListView = view.findViewById(R.id.list_left);
        mListView.setAdapter(SimpAdapter.setAdapter(getActivity()));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the host activity is MainActivity.
                MainActivity mainActivity = (MainActivity) getActivity();

                /**
                 * 获取HomeFragment里面的viewpager里面的fragment服务对象
                 */
                HomeFragment homeFragment = mainActivity.getHomeFragment();
                // The menu position becomes an index into Strings.EXPRESS_NAME, so the menu order
                // has to match that array.
                homeFragment.getQueryFragment(position);
                /**
                 * 开关  打开和关闭侧拉菜单
                 */
                mainActivity.getSliMenu().toggle();

            }
        });
    }

}
