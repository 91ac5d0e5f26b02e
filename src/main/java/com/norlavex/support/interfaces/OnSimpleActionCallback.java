package com.norlavex.support.interfaces;

/**
 * Tells the caller that an action has finished.
 */
public interface OnSimpleActionCallback {

    void onFinish();

}
