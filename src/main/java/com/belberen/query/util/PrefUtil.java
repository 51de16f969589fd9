/*
 * Reads and writes boolean flags in the private shared preferences file named config, opening it
 * on each call.
 */
package com.belberen.query.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    private static final String PREFER_NAME = "config";


    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);

        return sp.getBoolean(key, defaultValue);
    }


    public static void setBoolean(Context context, String key, boolean setValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);

        // commit writes synchronously, so the value is stored before this method returns.
        sp.edit().putBoolean(key, setValue).commit();

    }
}
