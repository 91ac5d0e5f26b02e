/*
 * Keeps string settings in one private SharedPreferences file and moves HashMap contents to and
 * from UTF-8 property files. Loading merges the file's entries into the caller's map. Saving
 * overwrites the file with the map's non-null entries, so load, edit, save round-trips a settings
 * file. Read and write errors are logged and give no result.
 */
package com.norlavex.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SharedPreferences strings and property files (key=value lines, java.util.Properties format).
 */
public class FileUtil {

    /**
     * <p>SharedPreferences 文件名
     */
    private static final String SP_NAME = "egls_support";

    public static String getSPString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void setSPString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following getSPString already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    /**
     * <p>读取属性文件到 map (keeps entries that are already there and not in the file)
     */
    public static void loadPropFile(File file, HashMap<String, String> data) {
        // A missing file or a directory leaves the map untouched.
        if (file == null || data == null || !file.isFile()) {
            return;
        }
        Properties properties = new Properties();
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            // Entries are copied only after the whole file has parsed, so a read error leaves the
            // map as it was. Keys found in the file replace the map's values for the same keys.
            properties.load(reader);
            for (String key : properties.stringPropertyNames()) {
                data.put(key, properties.getProperty(key));
            }
        } catch (IOException e) {
            LogUtil.error("FileUtil -> loadPropFile():" + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * <p>把 map 写入属性文件 (the file then holds exactly the map)
     */
    public static void savePropFile(File file, HashMap<String, String> data) {
        if (file == null || data == null) {
            return;
        }
        Properties properties = new Properties();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // Properties rejects null keys and values, which a HashMap allows, so such entries are
            // left out of the file.
            if (entry.getKey() != null && entry.getValue() != null) {
                properties.setProperty(entry.getKey(), entry.getValue());
            }
        }
        OutputStreamWriter writer = null;
        try {
            // Opening the stream truncates the file, so entries no longer in the map are gone
            // after the save.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            properties.store(writer, null);
        } catch (IOException e) {
            LogUtil.error("FileUtil -> savePropFile():" + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
