/*
 * Shows a two-button dialog and passes each button press to one method of the caller's listener.
 * Back or a tap outside closes it without calling either method, because no cancel listener is
 * set.
 */
package com.melnorel.lehuishou.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirmation dialog with 取消 and 确定 buttons. The context must be an Activity.
 */
public class Alert {

    /**
     * Gets one call per button press, on the thread that handles the dialog's clicks.
     */
    public interface CallbackListener {
        void onCancelClicked();

        void onConfirmClicked();
    }

    /**
     * listener must not be null; it is used only inside the click handlers, so a null fails at the
     * first press, not here.
     */
    public static void showAlert(Context context, String title, String msg, final CallbackListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelClicked();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirmClicked();
                    }
                })
                .show();
    }
}
