package com.norlavex.support.components;

import com.norlavex.support.utils.LogUtil;

/**
 * Debug output of the SDK. It goes through LogUtil, so it is printed only once LogUtil is
 * enabled (egls.prop: OpenGodModeForWarrior=true). Safe to call before any initialisation.
 */
public class EglsTester {

    public static void printDebug(String msg) {
        LogUtil.debug(msg);
    }

    public static void printError(String msg) {
        LogUtil.error(msg);
    }
}
