/*
 * Offers log methods for each level that take a tag and a message; every body is empty, so the
 * calls have no effect.
 */
package com.melnorel.lehuishou.util;

public class Logger {

    public static final void e(String tag, String message) {
    }

    public static final void i(String tag, String message) {
    }

    public static final void d(String tag, String message) {
    }

    public static final void w(String tag, String message) {
    }

    public static final void v(String tag, String message) {
    }

}
