/*
 * Process-wide logging switch and tag for the support utilities. info, debug, warn and error all
 * go through print, which writes to Logcat under the current tag only after setEnable(true), so
 * output is off by default. toast does not depend on the switch: it shows a short Toast on the
 * activity's UI thread.
 */
package com.norlavex.support.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class LogUtil
{
    private static String tag = "libsnsgame_sdk";
    
    private static boolean isEnable = false;
    
    public static void toast(final Activity activity, final String msg)
    {
        // A null activity makes the call do nothing. runOnUiThread lets callers on any thread show
        // the toast.
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    
    public static void setEnable(boolean enable)
    {
        LogUtil.isEnable = enable;
    }
    
    public static boolean isEnable()
    {
        return LogUtil.isEnable;
    }
    
    public static void info(String msg)
    {
        print(Log.INFO, msg);
    }
    
    public static void debug(String msg)
    {
        print(Log.DEBUG, msg);
    }
    
    public static void warn(String msg)
    {
        print(Log.WARN, msg);
    }
    
    public static void error(String msg)
    {
        print(Log.ERROR, msg);
    }
    
    public static void print(int level, String msg)
    {
        if (LogUtil.isEnable)
        {
            Log.println(level, LogUtil.tag, msg);
        }
    }
    
    public static void setTag(String tag)
    {
        LogUtil.tag = tag;
    }
}
