package com.melnorel.lehuishou.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin initials of Chinese text: "北京" gives "BJ" with type "1" and "bj" otherwise. A character
 * with no pinyin (a letter, a digit) is kept as it is; a character with several readings takes the
 * first one pinyin4j lists.
 */
public class Str2PYUtil {

    public static String getFirstSpell(String chinese, String type) {
        StringBuilder spell = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyin != null && pinyin.length > 0) {
                spell.append(pinyin[0].charAt(0));
            } else {
                spell.append(c);
            }
        }
        return "1".equals(type) ? spell.toString().toUpperCase() : spell.toString().toLowerCase();
    }
}
