package com.melnorel.lehuishou.util;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Blank tests for the text, lists, arrays and beans the screens receive, and the pinyin initial of a
 * city name.
 */
public class StringUtil {

    /**
     * False for null, blank text, an empty collection or an empty array; true for anything else.
     */
    public static boolean isValid(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().length() > 0;
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) > 0;
        }
        return true;
    }

    public static boolean isBlank(Object value) {
        return !isValid(value);
    }

    /**
     * The first pinyin letter of oneChar, or "" when it has none.
     */
    public static String firstEnglishLetterForChineseWord(String oneChar, boolean upper) {
        String letter = Str2PYUtil.getFirstSpell(oneChar, "1");
        letter = letter.length() > 0 ? letter.substring(0, 1) : "";
        return upper ? letter.toUpperCase() : letter.toLowerCase();
    }
}
