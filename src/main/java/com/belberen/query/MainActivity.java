/*
 * Hosts the main screen inside a sliding-menu activity: onCreate sets the main and behind layouts,
 * keeps the SlidingMenu, and getFragment fills the menu container with LeftFragment and the main
 * container with HomeFragment. The query and history fragments call back through their listener
 * interfaces, and both callbacks end in openResultFragment, which swaps a ResultFragment into the
 * same main container. The manager and homeFragment fields are set only in getFragment, so
 * openResultFragment and getHomeFragment depend on onCreate having run first.
 */
package com.belberen.query;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.belberen.query.fragment.HistoryFragment;
import com.belberen.query.fragment.HomeFragment;
import com.belberen.query.fragment.LeftFragment;
import com.belberen.query.fragment.QueryFragment;
import com.belberen.query.fragment.ResultFragment;

public class MainActivity extends SlidingFragmentActivity implements QueryFragment.OnQueryFragmentInteractionListener, HistoryFragment.OnHistoryFragmentInteractionListener {

    public SlidingMenu slidingMenu;
    private HomeFragment homeFragment;
    private FragmentTransaction transaction;
    private FragmentManager manager;
    private LeftFragment leftFragment;
    private String LEFT_MENU = "leftMenu";
    private String HOME_FRAGMENT = "homeFragment";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.main_util);
        //设置滑动菜单
        setBehindContentView(R.layout.left_util);
        //设置左右滑动的菜单
        slidingMenu = getSlidingMenu();
        //设置主页面宽度
        slidingMenu.setBehindOffset(200);
        // Fragments are added only after both layouts are set, because the transaction targets
        // container ids inside those inflated views.
        getFragment();
    }

    //返回 slidingMenu 对象，保证多次调用是同一个对象
    public SlidingMenu getSliMenu(){
        if(slidingMenu == null ){
            slidingMenu = getSlidingMenu();
        }
        return slidingMenu;
    }

    //创建 fragment
    public void getFragment(){
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        leftFragment = new LeftFragment();
        homeFragment = new HomeFragment();
        // Tags let the fragments be found later by findFragmentByTag.
        transaction.replace(R.id.fl_left,leftFragment,LEFT_MENU);
        transaction.replace(R.id.fl_main,homeFragment,HOME_FRAGMENT);
        transaction.commit();
    }

    /**
     * Returns the HomeFragment created in getFragment, or null if getFragment has not run yet.
     */
    public HomeFragment getHomeFragment(){
        return homeFragment;
    }

    //从 queryFragment 获取 name,code 打开 ResultFragment
    @Override
    public void onFragmentInteraction( String name ,String code , String goods ,int position) {
        openResultFragment(name,code,goods, position);
    }

    @Override
    public void onHistoryInteraction(String name, String code, String goods ,int position) {
        openResultFragment(name,code,goods,position);
    }

    /**
     * A fresh transaction is needed on every call because a committed one cannot be reused. It
     * replaces whatever occupies fl_main, whether home or an earlier result, and adds no
     * back-stack entry, so Back does not restore the previous fragment.
     */
    public void openResultFragment(String name , String code, String goods ,int position){
        transaction = manager.beginTransaction();
        ResultFragment resultFragment = ResultFragment.newInstance(name, code,goods ,position);
        transaction.replace(R.id.fl_main, resultFragment, "request");
        transaction.commit();
    }
}
