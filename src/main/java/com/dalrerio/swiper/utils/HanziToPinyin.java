/*
 * Converts a string one character at a time with pinyin4j. A character in the CJK Unified
 * Ideographs block becomes its first reading in uppercase, with no tone and ü written as v,
 * followed by a space. Any other character, and any character the lookup has no reading for or
 * fails on, is copied unchanged. One lazily built shared instance holds the output format.
 */
package com.dalrerio.swiper.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Turns Chinese characters of a label into pinyin (pinyin4j); other characters are kept as they
 * are. Each syllable is followed by a space.
 */
public class HanziToPinyin {

    private static HanziToPinyin sInstance;

    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized, so concurrent first calls still build only one instance. The format is set
     * only in the constructor, so getPinYin itself takes no lock.
     */
    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    /**
     * "Settings" stays "Settings"; "设置" gives "SHE ZHI ". A null name gives "".
     */
    public String getPinYin(String input) {
        if (input == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String[] pinyins = null;
            // Only the range U+4E00 to U+9FFF is looked up. Characters outside it, including both
            // halves of a surrogate pair, are copied as they are.
            if (c >= 0x4E00 && c <= 0x9FFF) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
                } catch (Exception e) {
                    pinyins = null;
                }
            }
            if (pinyins != null && pinyins.length > 0) {
                // A character with several readings keeps only the first entry of the array.
                sb.append(pinyins[0]).append(' ');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
