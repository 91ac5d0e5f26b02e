package com.norlavex.support.utils;

import android.content.Context;

/**
 * Resource ids looked up by name, in the flavour's base package when one is set, else in the
 * application's own package.
 */
public class ResUtil {

    private static String flavorsBasePackage = null;

    public static void setFlavorsBasePackage(String basePackage) {
        ResUtil.flavorsBasePackage = basePackage;
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    /**
     * <p>0 when there is no such resource
     */
    private static int getId(Context context, String name, String type) {
        String pkg = FormatUtil.isEmpty(flavorsBasePackage) ? context.getPackageName() : flavorsBasePackage;
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
