package com.belberen.query.index;

import java.util.Comparator;

/**
 * Sorts by pinyin ascending, with null items or null pinyin placed last.
 */
public class PinyinCompareAsc implements Comparator<ConverPinyinInterface> {

    @Override
    public int compare(ConverPinyinInterface lhs, ConverPinyinInterface rhs) {
        // A null left side counts as greater, so nulls go to the end; two nulls are equal.
        if (lhs == null || lhs.getPinyin() == null) {
            return (rhs == null || rhs.getPinyin() == null) ? 0 : 1;
        }
        if (rhs == null || rhs.getPinyin() == null) {
            return -1;
        }

        // Plain String order, so it is case-sensitive and uses UTF-16 code units.
        return lhs.getPinyin().compareTo(rhs.getPinyin());

    }
}
