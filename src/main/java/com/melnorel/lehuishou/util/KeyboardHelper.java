/*
 * Hides the soft keyboard, either for a given window token or for the view that currently has
 * focus in an activity.
 */
package com.melnorel.lehuishou.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm =
            (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard even when the user opened it explicitly.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void hideKeyboardForContext(Activity context) {
        InputMethodManager inm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // This only acts when some view has focus and is attached to a window; otherwise nothing
        // happens.
        if (context.getCurrentFocus() != null && context.getCurrentFocus().getWindowToken() != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
            inm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
