/*
 * Shows one-button alerts through a single lazily created instance that holds no state.
 */
package com.ems.simregister.utills;

import android.app.AlertDialog;
import android.content.Context;

public class DialogFactory {
    private static DialogFactory mInstance;

    public static DialogFactory getInstance() {
        if (mInstance == null) {
            mInstance = new DialogFactory();
        }
        return mInstance;
    }

    /**
     * Shows a message with one button that closes it; an icon of 0 shows none.
     */
    public void showAlertDialog(Context context, String title, int icon, String message, String buttonText, boolean cancelable) {
        // A null listener on the positive button means a click only dismisses the dialog. With
        // cancelable false, back and outside taps leave it open.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(icon)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .setCancelable(cancelable)
                .show();
    }
}
