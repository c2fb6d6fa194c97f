/*
 * Provides static image helpers that resolve relative image paths against two hosts and that
 * shrink, straighten and re-encode a local photo as a JPEG in the cache. compressImage drives the
 * pipeline. decodeSampledBitmap reads the bounds, then decodes at a power-of-two sample size.
 * readExifRotation and rotateBitmap turn the pixels upright, and saveBitmap writes the JPEG and
 * asks the media scanner to index it. The remaining methods are independent formatting and
 * resource helpers.
 */
package com.example.cameralibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import org.xutils.x;

import com.log.util.Logger;

public class ImageUtils {
    public static final String IMAGE_HOST_URL = "http://images.example/";
    public static final String VCP_IMAGE_HOST_URL = "http://media.example/";

    /**
     * Null yields an empty Uri and absolute http(s) URLs pass through; other paths get a host
     * prefix, e.g. "datas/a.jpg" goes to the media host and "p/a.jpg" to the image host.
     */
    public static Uri buildImageUri(String url) {
        if (url == null) {
            return Uri.parse("");
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url.contains("datas/") ? Uri.parse(VCP_IMAGE_HOST_URL + url) : Uri.parse(IMAGE_HOST_URL + url);
        } else {
            return Uri.parse(url);
        }
    }

    /**
     * Does nothing for a null bitmap; localPath must contain a separator, because the parent
     * directory is cut at the last one.
     */
    private static void saveBitmap(Context context, String localPath, Bitmap bitmap, int quality) throws IOException {
        if (bitmap != null) {
            // 保存到SD卡
            File file = new File(localPath.substring(0, localPath.lastIndexOf(File.separator)));
            // 创建目录
            if (!file.exists()) {
                file.mkdirs();
            }
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(localPath));

            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                stream.flush();
            } finally {
                stream.close();
            }
            // The media-scanner broadcast lets the gallery index the new file; it is skipped when
            // no context is given.
            if (context != null) {
                scanMediaFile(context, localPath);
            }
        }
    }

    private static void scanMediaFile(Context context, String localPath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(localPath)));
        context.sendBroadcast(scanIntent);
    }

    /**
     * Example: a 4000x3000 image with 1000x1000 requested steps through 1, 2 and 4, then stops
     * because 3000/4 = 750 is no longer above 1000, so it returns 4 and the decode is about
     * 1000x750. The result is a power of two, and an image already within bounds gets 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Double the sample size while both scaled dimensions still exceed the requested ones
            while ((height / inSampleSize > reqHeight) && (width / inSampleSize > reqWidth)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private static Bitmap decodeSampledBitmap(String filename, int maxWidth, int maxHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds no pixels are allocated; only outWidth and outHeight are filled
        // in for the sample-size step.
        BitmapFactory.decodeFile(filename, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);

    }

    /**
     * Returns the path of the new JPEG in the cache's .temp folder, named after the source with
     * its extension replaced. A path that is not a regular file is returned unchanged. A save
     * failure is only logged, so the new path is returned either way.
     */
    public final static String compressImage(Context context, String filePath, int maxWidth, int maxHeight, int quaile) {

        Bitmap bm = decodeSampledBitmap(filePath, maxWidth, maxHeight);
        File f = new File(filePath);
        if (f.isFile()) {

            String name = f.getName();
            int dot = name.lastIndexOf(".");
            String outPath = getCachePath() + "/.temp/" + (dot >= 0 ? name.substring(0, dot) : name) + ".jpg";
            int angle = readExifRotation(filePath);

            try {
                File out = new File(outPath);

                // Rotating before saving bakes the EXIF orientation into the pixels, so the
                // written JPEG is upright.
                if (angle != 0) {
                    bm = rotateBitmap(bm, angle);
                }
                saveBitmap(context, out.getAbsolutePath(), bm, quaile);

            } catch (Exception e) {
                Logger.e(e.getMessage());
            }

            filePath = outPath;
        }

        return filePath;
    }

    private static Bitmap rotateBitmap(Bitmap bm, int degree) {
        Bitmap retVal = bm;
        if (bm != null) {
            Matrix m = new Matrix();
            m.postRotate(degree);

            // A null bitmap is returned as is; passing filter true smooths the resampled pixels.
            retVal = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }

        return retVal;
    }

    private static int readExifRotation(String filePath) {
        int angle;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // 获取图片的旋转信息
            int rotate_orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; normal, flipped or transposed
            // orientations give 0, and so does an unreadable file.
            switch (rotate_orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    angle = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        return angle;
    }

    private static String getCachePath() {
        String cachePath;
        // The external cache is used when storage is mounted, otherwise the internal app cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = x.app().getExternalCacheDir().getAbsolutePath();
        } else {
            cachePath = x.app().getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }

    /**
     * Rounds a/b to at most one decimal by going through text, e.g. 10/3 formats as "3.3" and
     * parses back to 3.3f; Locale.US and disabled grouping keep the string parseable.
     */
    public static float divideToOneDecimal(float a, float b) {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(1);//设置保留多少位小数
        return Float.parseFloat(nf.format(a / b));
    }

    public static Drawable getScaledDrawable(Context context, int drawId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawId);
        // Bounds set to the intrinsic size let callers draw it without setting bounds themselves.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public static String randomAvatarUrl() {
        // The index runs from 0 to 98, since Math.random() stays below 1.
        return "https://randomuser.me/api/portraits/men/" + (int) (Math.random() * 99) + ".jpg";
    }


    /**
     * Only bounds are decoded, so the height comes back without the resource's pixels being
     * loaded.
     */
    public static int getResourceHeight(Activity context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //只解码边界
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false; //解码全部
        return options.outHeight;
    }

}
