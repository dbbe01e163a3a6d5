/*
 * Orders cities by their pinyin string, and before that by whether it starts with an ASCII letter.
 */
package com.rentabex.belmeza.util.select_city.utils;

import com.rentabex.belmeza.bean.City;

import java.util.Comparator;

/**
 * 按拼音（CharacterParser 给出的首字母串）排序，首字符不是字母的排在最后。
 */
public class PinyinComparator implements Comparator<City> {

    @Override
    public int compare(City c1, City c2) {
        String p1 = c1.getPinyin() == null ? "" : c1.getPinyin();
        String p2 = c2.getPinyin() == null ? "" : c2.getPinyin();
        boolean l1 = p1.length() > 0 && Character.isLetter(p1.charAt(0)) && p1.charAt(0) < 128;
        boolean l2 = p2.length() > 0 && Character.isLetter(p2.charAt(0)) && p2.charAt(0) < 128;
        // A null pinyin counts as "" and so as a non-letter; "BJ" sorts before "#X" even though
        // '#' is the lower char, and within each group compareTo is case-sensitive.
        if (l1 != l2) {
            return l1 ? -1 : 1;
        }
        return p1.compareTo(p2);
    }
}
