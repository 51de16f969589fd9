/*
 * Builds a SimpleAdapter for the courier phone list, with one row per company from Strings. Each
 * row binds the company's name, logo and phone number to the phone_item layout views.
 */
package com.belberen.query.util;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.belberen.query.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpAdapter {
    /**
     * Replaced with a new list on each setExpressListData call.
     */
    static List<Map<String, Object>> list;

    public static SimpleAdapter setAdapter(Context context) {
        // The keys name, image and phone pair by position with the three view ids.
        return new SimpleAdapter(context, setExpressListData(), R.layout.phone_item, new String[]{"name", "image", "phone"}, new int[]{R.id.tv_item_expressname, R.id.iv_item_expressimage, R.id.tv_item_expressphone});
    }

    //返回快递列表数据
    public static List setExpressListData() {
        list = new ArrayList<Map<String, Object>>();
        // The loop length comes from EXPRESS_IMAGE, so EXPRESS_NAME and EXPRESS_PHONE need at
        // least that many entries.
        for (int i = 0; i < Strings.EXPRESS_IMAGE.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", Strings.EXPRESS_NAME[i]);
            map.put("image", Strings.EXPRESS_IMAGE[i]);
            map.put("phone", Strings.EXPRESS_PHONE[i]);
            list.add(map);
        }
        return list;
    }
}
