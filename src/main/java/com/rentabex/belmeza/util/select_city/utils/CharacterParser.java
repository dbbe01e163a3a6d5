/*
 * Maps each character of a string to an uppercase initial: ASCII is upper-cased, a short table
 * covers a few extra characters, and other characters are placed by their two-byte GB2312 code
 * between boundary codes built once in the constructor. A character it cannot place is copied
 * unchanged.
 */
package com.rentabex.belmeza.util.select_city.utils;

/**
 * 汉字转拼音首字母（无拼音表的简化做法）。
 * GB2312 一级汉字（3755 个常用字）按拼音排序，用每个字母第一个字的编码作分界，
 * 即可得出一个字的拼音首字母；多音字按 GB2312 的位置取（如“重庆”得 ZQ）。
 * getSelling 返回每个字的首字母连成的大写串，如“北京” -> "BJ"，供排序、字母索引和按拼音搜索。
 * 字母原样转大写；二级汉字中只认得下面几个城市名常用字，其它字符保持原样。
 */
public class CharacterParser {

    /**
     * No pinyin syllable begins with I, U or V, so those are left out; letter i pairs with
     * boundary i, and the one extra boundary only closes the range.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /** 每个字母在 GB2312 中的第一个字，最后的“座”是一级汉字的最后一个字 */
    private static final String BOUNDARY_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝座";

    /** 城市名中常见的 GB2312 二级汉字（不按拼音排列）及其首字母 */
    private static final String EXTRA_CHARS = "圳亳儋衢漯濮泸邳嵊睢岑鄞";
    /**
     * Same length and order as EXTRA_CHARS: the letter at index i belongs to the character at
     * index i.
     */
    private static final String EXTRA_LETTERS = "ZBDQLPLPSSCY";

    private static CharacterParser instance;

    private final int[] boundaries;

    private CharacterParser() {
        boundaries = new int[BOUNDARY_CHARS.length()];
        for (int i = 0; i < boundaries.length; i++) {
            boundaries[i] = gbCode(BOUNDARY_CHARS.charAt(i));
        }
    }

    public static CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** 每个字的拼音首字母（大写）连成的串 */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            if (c < 128) {
                sb.append(Character.toUpperCase(c));
            } else {
                sb.append(initial(c));
            }
        }
        return sb.toString();
    }

    private char initial(char c) {
        int extra = EXTRA_CHARS.indexOf(c);
        if (extra >= 0) {
            return EXTRA_LETTERS.charAt(extra);
        }
        int code = gbCode(c);
        if (code >= boundaries[0] && code <= boundaries[boundaries.length - 1]) {
            // Scanning down from the last letter returns the group whose starting code is the
            // highest one not above this character's code.
            for (int i = LETTERS.length() - 1; i >= 0; i--) {
                if (code >= boundaries[i]) {
                    return LETTERS.charAt(i);
                }
            }
        }
        return c;
    }

    /** 双字节 GB2312 编码，非 GB2312 字符返回 -1 */
    private static int gbCode(char c) {
        try {
            byte[] b = String.valueOf(c).getBytes("GB2312");
            if (b.length == 2) {
                // The first byte goes high, so the packed codes follow GB2312 order; a one-byte or
                // unmappable result gives -1, which is below every boundary, so the character
                // stays unchanged.
                return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
