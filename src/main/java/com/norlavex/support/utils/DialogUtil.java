/*
 * Builds and shows an EglsDialog in one call; the short overload forwards to the full one with no
 * negative button. A null or finishing activity makes the call do nothing. Otherwise the dialog is
 * created and shown at once, and a button exists only when its callback is given.
 */
package com.norlavex.support.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.norlavex.support.components.EglsDialog;
import com.norlavex.support.interfaces.OnDialogCallback;

/**
 * Shows an EglsDialog with a title, a message and one or two buttons. The buttons do not dismiss
 * the dialog: each callback does it. A null button text keeps the layout's own word.
 */
public class DialogUtil {

    public static void showDialog(Activity activity, String title, String msg, boolean isCancelable,
                                        String positiveText, OnDialogCallback positiveCallback) {
        // Both negative arguments are null, so the second button is never added.
        showDialog(activity, title, msg, isCancelable, positiveText, positiveCallback, null, null);
    }

    public static void showDialog(Activity activity, String title, String msg, boolean isCancelable,
                                        String positiveText, final OnDialogCallback positiveCallback,
                                        String negativeText, final OnDialogCallback negativeCallback) {
        // A dialog cannot be shown on a null or finishing activity, so the request is dropped
        // silently and no callback runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        EglsDialog.Builder builder = new EglsDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        // A button is added only for a non-null callback, so a text given without a callback shows
        // no button.
        if (positiveCallback != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    positiveCallback.dialogCallBack(dialog, which);
                }
            });
        }
        if (negativeCallback != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    negativeCallback.dialogCallBack(dialog, which);
                }
            });
        }
        builder.setCancelable(isCancelable);
        // One flag drives both the back key and touches outside, so a dialog is either fully
        // dismissable or not dismissable at all.
        builder.setCanceledOnTouchOutside(isCancelable);
        builder.create().show();
    }
}
