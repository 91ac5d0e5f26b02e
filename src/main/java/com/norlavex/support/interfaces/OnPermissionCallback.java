package com.norlavex.support.interfaces;

import android.app.Activity;

/**
 * Outcome of one PermissionUtil.request().
 */
public interface OnPermissionCallback {

    /**
     * The user asked to be prompted again for the permission.
     */
    void onContinue(Activity act, String permission);

    /**
     * The user refused the permission; isRationale is true when the system will no longer prompt.
     */
    void onClosed(Activity act, String permission, boolean isRationale);

    /**
     * The permission is granted.
     */
    void onActive(Activity act, String permission);

}
