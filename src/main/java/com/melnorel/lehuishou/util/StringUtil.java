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
     * The first pinyin letter of oneChar.
     */
    public static String firstEnglishLetterForChineseWord(String oneChar, boolean upper) {
        return Str2PYUtil.getFirstSpell(oneChar, upper ? "1" : "0");
    }
}
