/*
 * Callback contract that reports the outcome of an init step as an integer result code.
 */
package com.norlavex.support.interfaces;

public interface BaseInitProcessListener {

    void onInitProcess(int resultCode);

}
