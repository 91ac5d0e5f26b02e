package com.norlavex.support.interfaces;

/**
 * Delivers the result of an asynchronous request (e.g. a list of friends), which may be null.
 */
public interface OnResultActionCallback {

    void onResult(Object result);

}
