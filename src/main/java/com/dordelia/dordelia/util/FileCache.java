package com.dordelia.dordelia.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes cropped pictures to the app's cache folder on the device.
 */
public class FileCache {
    private final File folder;

    public FileCache(Context context) {
        File external = context.getExternalCacheDir();
        folder = external != null ? external : context.getCacheDir();
    }

    /**
     * Saves the bitmap as a JPEG file and returns its path, or "" when it cannot be written.
     */
    public String addBitmapToSdCard(Bitmap bitmap) {
        File file = new File(folder, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
