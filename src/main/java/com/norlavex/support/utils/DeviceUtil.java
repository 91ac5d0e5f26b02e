/*
 * Static readers of device facts: build fields, RAM from ActivityManager, free and total space of
 * the data and external storage via StatFs, and CPU and GPU details from /proc and /sys text
 * files. Failures are logged and turned into 0, "" or Build.HARDWARE rather than thrown, and every
 * file reader is closed in a finally block.
 */
package com.norlavex.support.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts. Memory and storage sizes are in GB.
 */
public class DeviceUtil {

    /**
     * Bytes per GB, 1073741824; e.g. 4294967296 bytes of RAM give 4.0. The float results carry
     * only about seven significant digits.
     */
    private static final float GB = 1024f * 1024f * 1024f;

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * <p>支持的 ABI 列表 (never null)
     */
    public static String[] getABIS() {
        // Build.SUPPORTED_ABIS exists from API 21; the null check returns an empty array instead
        // of null.
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null ? abis : new String[0];
    }

    public static float getAvailableRAM(Context context) {
        // If the ActivityManager is unavailable, the MemoryInfo keeps its zero fields and the
        // result is 0.
        return getMemoryInfo(context).availMem / GB;
    }

    public static float getTotalRAM(Context context) {
        return getMemoryInfo(context).totalMem / GB;
    }

    public static float getAvailableROM() {
        return getAvailableSize(Environment.getDataDirectory());
    }

    public static float getTotalROM() {
        return getTotalSize(Environment.getDataDirectory());
    }

    /**
     * <p>外部存储可用空间, 0 when it is not mounted
     */
    public static float getAvailableSD() {
        // Only MEDIA_MOUNTED counts; a read-only or removed card reports 0.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return getAvailableSize(Environment.getExternalStorageDirectory());
    }

    public static float getTotalSD() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return getTotalSize(Environment.getExternalStorageDirectory());
    }

    /**
     * <p>芯片型号: the "Hardware" line of /proc/cpuinfo, else Build.HARDWARE
     */
    public static String getCoreModel() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // This is a case-sensitive prefix match. For example, "Hardware\t: abc" yields
                // "abc", while a Hardware line with no colon is passed over and the search goes
                // on.
                if (line.startsWith("Hardware")) {
                    int index = line.indexOf(':');
                    if (index >= 0) {
                        return line.substring(index + 1).trim();
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.error("DeviceUtil -> getCoreModel():" + e.getMessage());
        } finally {
            close(reader);
        }
        // Reached when no usable Hardware line exists or reading fails.
        return Build.HARDWARE;
    }

    public static int getCoreNum() {
        // This is the number of processors available to the VM at this moment, which can differ
        // from the physical core count.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * <p>CPU 最大频率 (kHz, as the kernel reports it), "" when unknown
     */
    public static String getCPUMaxFreq() {
        // Only cpu0 is read, and the value is returned as text without conversion.
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    /**
     * <p>GPU 最大频率 (Hz, as the kernel reports it), "" when unknown
     */
    public static String getGPUMaxFreq() {
        String freq = readFirstLine("/sys/class/kgsl/kgsl-3d0/max_gpuclk");
        if (FormatUtil.isEmpty(freq)) {
            // The second path is tried only when the first is missing, unreadable or empty; the
            // result is "" when both give nothing.
            freq = readFirstLine("/sys/class/kgsl/kgsl-3d0/devfreq/max_freq");
        }
        return freq;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    private static float getAvailableSize(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            // StatFs rejects a path it cannot stat with an exception, which becomes 0 here.
            return stat.getAvailableBytes() / GB;
        } catch (Exception e) {
            LogUtil.error("DeviceUtil -> getAvailableSize():" + e.getMessage());
            return 0;
        }
    }

    private static float getTotalSize(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getTotalBytes() / GB;
        } catch (Exception e) {
            LogUtil.error("DeviceUtil -> getTotalSize():" + e.getMessage());
            return 0;
        }
    }

    private static String readFirstLine(String path) {
        File file = new File(path);
        // Unreadable nodes return "" before any reader opens, so they log nothing; an empty file
        // also gives "" because readLine returns null.
        if (!file.canRead()) {
            return "";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            return line != null ? line.trim() : "";
        } catch (IOException e) {
            LogUtil.error("DeviceUtil -> readFirstLine():" + e.getMessage());
            return "";
        } finally {
            close(reader);
        }
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                // A failed close is only printed; the value already read is still returned.
                e.printStackTrace();
            }
        }
    }
}
