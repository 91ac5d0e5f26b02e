package com.norlavex.support.interfaces;

import android.content.DialogInterface;

/**
 * Button callback of the dialogs that DialogUtil shows. The dialog is not dismissed for the
 * callback: the callback dismisses it itself.
 */
public interface OnDialogCallback {

    void dialogCallBack(DialogInterface dialog, int which);

}
