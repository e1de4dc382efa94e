/*
 * Each show method builds an AlertDialog, shows it, and returns it so the caller can dismiss it
 * later. Every button press reports that button's text back to the listener.
 */
package com.zensatra.common.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog helpers: a plain builder and one- or two-button dialogs with listeners.
 */
public class JZDialog {

    /**
     * A button press is followed by onDismiss, since AlertDialog closes itself after any button.
     */
    public interface OnButtonListener {
        void onPositive(String positive);

        void onCancel(String negative);

        void onDismiss();
    }

    public interface OnOneBtnListener {
        void onBtn(String btnText);

        void onDismiss();
    }

    public static AlertDialog.Builder dialog(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * With cancelable true, the back key or an outside touch calls only onDismiss and never
     * onCancel.
     */
    public static AlertDialog showBtnTwoDialog(Context context, boolean cancelable, String message, final String positiveText,
                                               final String negativeText, final OnButtonListener listener) {
        AlertDialog dialog = dialog(context)
                .setCancelable(cancelable)
                .setMessage(message)
                .setPositiveButton(positiveText, (d, which) -> listener.onPositive(positiveText))
                .setNegativeButton(negativeText, (d, which) -> listener.onCancel(negativeText))
                .setOnDismissListener(d -> listener.onDismiss())
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * The single button is set as the positive button, and onBtn receives its text.
     */
    public static AlertDialog showCancelBtnDialog(Context context, boolean cancelable, String message, final String buttonText,
                                                  final OnOneBtnListener listener) {
        AlertDialog dialog = dialog(context)
                .setCancelable(cancelable)
                .setMessage(message)
                .setPositiveButton(buttonText, (d, which) -> listener.onBtn(buttonText))
                .setOnDismissListener(d -> listener.onDismiss())
                .create();
        dialog.show();
        return dialog;
    }
}
