/*
 * Turns a Chinese string into lowercase pinyin without tones, one character at a time, using a
 * single shared pinyin4j output format. The format is set once in the private constructor and
 * reused by every getSelling call through the one instance.
 */
package com.bm.doctor.views.citylist;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：每个汉字取第一个读音(小写、不带声调)，城市名里读音不同的多音字(长沙、重庆、厦门)按地名读音，其他字符原样保留。
 */
public class CharacterParser {

    private static CharacterParser instance = new CharacterParser();
    private static final String PLACE_CHARS = "长重厦";
    /**
     * Index-aligned with PLACE_CHARS: the character at position i is read as PLACE_READINGS[i].
     */
    private static final String[] PLACE_READINGS = { "chang", "chong", "xia" };
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // The place reading wins over the library's first reading; any other character with no
            // reading (null or empty, such as a digit or a Latin letter) is kept as is, so "A市"
            // becomes "Ashi".
            if (PLACE_CHARS.indexOf(c) >= 0)
                sb.append(PLACE_READINGS[PLACE_CHARS.indexOf(c)]);
            else if (py != null && py.length > 0)
                sb.append(py[0]);
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
