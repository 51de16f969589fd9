/*
 * Gives an item a pinyin string that PinyinCompareAsc sorts by.
 */
package com.belberen.query.index;

public interface ConverPinyinInterface {

    /**
     * 获取拼音以此来排序
     */
    public String getPinyin();

    public void setPinyin(String pinyin);
}
