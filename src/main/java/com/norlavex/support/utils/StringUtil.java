/*
 * Formats the current time as a compact stamp, and reads a web page's text on a new thread and
 * passes it to a callback. HTTP error codes and I/O failures reach the callback as an empty
 * string.
 */
package com.norlavex.support.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers: the watcher's time stamp and loading a text page.
 */
public class StringUtil {

    public interface OnLoadStringCallback {
        /**
         * Called on the loading thread; result is "" when the page could not be loaded.
         */
        void onLoaded(String result);
    }

    /**
     * <p>当前时间, e.g. "20240131_235959" (Constants.TYPE_FORMAT_EGLS_TIME)
     */
    public static String getDate() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * <p>在后台线程读取链接的文本 (UTF-8), then calls back on that thread
     */
    public static void uriToString(final String url, final OnLoadStringCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                HttpURLConnection conn = null;
                BufferedReader in = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Only a 200 response is read; any other code is logged and leaves the text
                    // empty.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        String line;
                        while ((line = in.readLine()) != null) {
                            // Lines are joined with '\n' and no newline is added at the end, so a
                            // body of "a\r\nb\n" gives "a\nb".
                            if (sb.length() > 0) {
                                sb.append('\n');
                            }
                            sb.append(line);
                        }
                    } else {
                        LogUtil.error("StringUtil -> uriToString():responseCode = " + conn.getResponseCode());
                    }
                } catch (IOException e) {
                    LogUtil.error("StringUtil -> uriToString():" + e.getMessage());
                    // Text read before the error is dropped, so the callback never gets a partial
                    // page.
                    sb.setLength(0);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        // The connection is released after the reader is closed, whether the read
                        // succeeded or failed.
                        conn.disconnect();
                    }
                }
                // The callback runs on the loading thread, after the connection is released.
                if (callback != null) {
                    callback.onLoaded(sb.toString());
                }
            }
        }, "StringUtil").start();
    }
}
