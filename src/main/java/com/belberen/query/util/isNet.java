/*
 * Static helpers. The two network checks share getActiveNetworkInfo and differ only in testing
 * available or connected. closeSoftInput hides the keyboard for whichever view holds focus.
 */
package com.belberen.query.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Network state from the ConnectivityManager's active network, and hiding the soft keyboard.
 */
public class isNet {

    //判断网络是否可用
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network gives null, which counts as unavailable here instead of throwing.
        return info != null && info.isAvailable();
    }

    //判断网络是否已连接
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    //关闭软键盘
    public static void closeSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left alone.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
