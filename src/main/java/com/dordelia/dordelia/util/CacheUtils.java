/*
 * Sums file lengths recursively for the size text and deletes contents depth-first for clearing.
 * Both cover the internal cache folder, plus the external one while storage is mounted. The two
 * public methods use the same mounted check, so the size shown covers the folders that clearing
 * empties.
 */
package com.dordelia.dordelia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders (internal, and external while storage is mounted): their size and
 * clearing them.
 */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, and getFolderSize counts a null folder as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable folder, which then counts as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Empties the folder and keeps the folder itself.
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Contents are emptied first because File.delete fails on a non-empty folder. A failed
            // delete is ignored.
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * e.g. 0 gives "0K", 1536 gives "1.50KB", 3145728 gives "3.00MB".
     */
    private static String getFormatSize(long size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            // Anything under 1024 bytes shows as "0K", for example 1000 bytes.
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int unit = 0;
        // The loop divides by 1024 until the value is below 1024 or the units run out: 3145728
        // bytes is 3072 KB, then 3.00 MB. Past TB the value stays in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The double is rounded to two places half up, so 1.5 becomes "1.50".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
