/*
 * Stand-in for FrescoUtil (com.shuyu.frescoutil), which no registry serves: loadBigImage(context,
 * view, url, placeholder) shows the placeholder in a SubsamplingScaleImageView, then the image at
 * url. A local path or file URI is shown directly; a web image is fetched through Fresco's
 * pipeline (and its caches), written to a file in the app's cache folder and shown from there. On
 * failure the placeholder stays.
 */
package com.shuyu.frescoutil;

import android.content.Context;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FrescoHelper {

    private FrescoHelper() {
    }

    public static void loadBigImage(Context context, final SubsamplingScaleImageView view, String url, int placeholderRes) {
        view.setImage(ImageSource.resource(placeholderRes));
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            view.setImage(ImageSource.uri(url));
            return;
        }
        final File file = new File(new File(context.getCacheDir(), "frescoutil"),
                Integer.toHexString(url.hashCode()) + ".img");
        Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(uri), context)
                .subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        if (!dataSource.isFinished()) {
                            return;
                        }
                        CloseableReference<PooledByteBuffer> result = dataSource.getResult();
                        if (result == null) {
                            return;
                        }
                        try {
                            write(new PooledByteBufferInputStream(result.get()), file);
                        } catch (IOException e) {
                            return;
                        } finally {
                            CloseableReference.closeSafely(result);
                        }
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImage(ImageSource.uri(Uri.fromFile(file)));
                            }
                        });
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                    }
                }, CallerThreadExecutor.getInstance());
    }

    private static void write(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
