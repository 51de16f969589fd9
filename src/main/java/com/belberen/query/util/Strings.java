/*
 * Holds app-wide constant tables: bottom tab icons and labels, and courier names, logos and phone
 * numbers read in parallel by index. It also holds the courier query endpoint with merchant
 * credentials, and a list of letter labels.
 */
package com.belberen.query.util;

import com.belberen.query.R;

public class Strings {


    //底部textview文本
    public static int[] BOTTOM_IMAGE = {R.drawable.query, R.drawable.history, R.drawable.phone};
    /**
     * Pairs by index with BOTTOM_IMAGE, three entries each.
     */
    public static String[] BOTTOM_NAME = {"快递查询", "查询历史", "快递电话"};

    //快递公司名称
    public static String[] EXPRESS_NAME = {"EMS", "汇通快递", "圆通快递", "安能物流", "申通快递", "顺丰速运", "天天快递", "韵达快递", "中通快递",};

    //快递图片
    public static int[] EXPRESS_IMAGE = {R.mipmap.ems, R.mipmap.huitong, R.mipmap.yuantong, R.mipmap.anneng, R.mipmap.shentong, R.mipmap.shunfeng, R.mipmap.tiantiankauidi, R.mipmap.yunda, R.mipmap.zhongtong};

    //快递公司电话
    public static String[] EXPRESS_PHONE = {"11183", "400-9565-656", "021-6777-888", "010-104-0088", "95543", "95338", "400-188-8888", "021-6777-888", "400-827-0270"};

    //快递鸟查询
    public static String URL_PATH = "http://api.kdniao.cc/Ebusiness/EbusinessOrderHandle.aspx";//请求地址
    public static String EBusinessID = "YOUR_EBUSINESS_ID";//商户ID
    public static String AppKey = "YOUR_APP_KEY";//商户Key

    /**
     * Twenty-eight labels: a star, A to Z, then #.
     */
    public static String[] demoNav = {"☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
}
