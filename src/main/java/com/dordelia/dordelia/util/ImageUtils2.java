package com.dordelia.dordelia.util;

import android.content.Context;
import android.net.Uri;

import com.example.cameralibrary.ImageUtils;

/**
 * The image helpers of the camera library under the name the app's screens use: image paths to
 * full URIs, and photos shrunk before upload.
 */
public class ImageUtils2 {

    /**
     * A path of the image hosts becomes a full URI; a full http URL stays as it is.
     */
    public static Uri buildImageUri(String url) {
        return ImageUtils.buildImageUri(url);
    }

    /**
     * Returns the path of the shrunk JPEG, or the given path when it is not a file.
     */
    public static String compressImage(Context context, String filePath, int maxWidth, int maxHeight, int quality) {
        return ImageUtils.compressImage(context, filePath, maxWidth, maxHeight, quality);
    }
}
