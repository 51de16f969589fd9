package com.belberen.query.fragment;

import android.view.View;
import android.widget.ListView;

import com.belberen.query.R;
import com.belberen.query.base.BaseFragment;
import com.belberen.query.util.SimpAdapter;

/**
 * Third tab: the couriers' logos, names and phone numbers, in the same list as the side menu.
 */
public class PhoneFragment extends BaseFragment {

    @Override
    public View initViews() {
        ListView listView = (ListView) View.inflate(mActivity, R.layout.left_menu, null);
        listView.setAdapter(SimpAdapter.setAdapter(mActivity));
        return listView;
    }
}
