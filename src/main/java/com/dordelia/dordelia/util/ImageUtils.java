package com.dordelia.dordelia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;

import com.dordelia.dordelia.R;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.log.util.Logger;

import org.xutils.x;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fresco's image caches, and photos saved to the phone's album folder (sdcard/dordelia), plain or
 * with the studio's logo in the top left corner.
 */
public class ImageUtils {

    /**
     * The logo's distance from the photo's top and left edge, as on shared photos.
     */
    private static final int LOGO_MARGIN = 10;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Frees the decoded images held in memory; the disk cache stays.
     */
    public static void clearCaches2() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * Drops the image from memory and disk, so the next load reads it anew.
     */
    public static void evictCache(Uri uri) {
        Fresco.getImagePipeline().evictFromCache(uri);
    }

    /**
     * The image as Fresco's disk cache holds it, or null when it has not been loaded.
     */
    public static Bitmap getCachedBitmap(Uri uri) {
        File file = getCachedFile(uri);
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    public static void saveImageWithCache(Activity activity, String url) {
        save(activity, url, false);
    }

    public static void downloadWithLogo(Activity activity, String url) {
        save(activity, url, true);
    }

    private static File getCachedFile(Uri uri) {
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }

    /**
     * Takes the image from Fresco's disk cache, or downloads it when it is not there, and writes
     * it into the album folder off the main thread; a toast tells how it went.
     */
    private static void save(Activity activity, String url, final boolean withLogo) {
        final Context context = activity.getApplicationContext();
        final Uri uri = ImageUtils2.buildImageUri(url);
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(Environment.getExternalStorageDirectory(), "dordelia");
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    File target = new File(dir, System.currentTimeMillis() + ".jpg");
                    File cached = getCachedFile(uri);
                    if (cached != null) {
                        write(context, cached, target, withLogo);
                    } else {
                        File download = new File(context.getCacheDir(), "download_" + target.getName());
                        fetch(uri.toString(), download);
                        write(context, download, target, withLogo);
                        download.delete();
                    }
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                    ToastUtil.show("图片已保存到" + dir.getPath());
                } catch (IOException e) {
                    Logger.e(e.getMessage());
                    ToastUtil.show("保存失败");
                }
            }
        });
    }

    private static void fetch(String url, File file) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            copy(response.body().byteStream(), file);
        }
    }

    private static void write(Context context, File source, File target, boolean withLogo) throws IOException {
        if (!withLogo) {
            copy(new FileInputStream(source), target);
            return;
        }
        Bitmap photo = BitmapFactory.decodeFile(source.getPath());
        if (photo == null) {
            throw new IOException("not an image: " + source);
        }
        Bitmap marked = photo.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.hunsha_logo_share);
        new Canvas(marked).drawBitmap(logo, LOGO_MARGIN, LOGO_MARGIN, null);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
            marked.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private static void copy(InputStream source, File target) throws IOException {
        try (InputStream in = source; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
