/*
 * Builds the Fresco image pipeline settings and keeps them, with one variant on the default
 * network stack and one that fetches through an OkHttp client. Both variants run the same builder
 * through three private helpers before build(): memory and disk cache limits, a logging request
 * listener, and downsampling. Only the default variant also sets progressive JPEG rendering and
 * RGB_565 bitmaps. Each variant is built once, on its first call, and that same instance is
 * returned after that, so the Context passed to later calls is not used.
 */
package com.dordelia.dordelia.init;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

class ImageConfigFactory {

    /**
     * Null until the first createConfig call, then reused. cachedOkHttpConfig plays the same role
     * for createOkHttpConfig.
     */
    private static ImagePipelineConfig cachedConfig;
    private static ImagePipelineConfig cachedOkHttpConfig;
    // 最大缓存
    private static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;
    // 最大使用内存
    private static final int MAX_MEMORY = (int) Runtime.getRuntime().maxMemory();
    // 内存缓存大小
    private static final int MEMORY_CACHE_SIZE = MAX_MEMORY / 4;
    // 磁盘缓存的名称
    private static final String DISK_CACHE_DIR_NAME = "imagepipeline_cache";
    // Progressive JPEG 渲染策略
    private static final ProgressiveJpegConfig PROGRESSIVE_JPEG_CONFIG =
            new ProgressiveJpegConfig() {
                @Override
                public int getNextScanNumberToDecode(int scanNumber) {
                    // Skips every other scan. For example, after scan 1 the decoder next renders
                    // scan 3, then scan 5.
                    return scanNumber + 2;
                }

                @Override
                public QualityInfo getQualityInfo(int scanNumber) {
                    // Scan 5 and later are marked good enough. The last argument (false) keeps
                    // every progressive scan from counting as full quality.
                    boolean isGoodEnough = (scanNumber >= 5);
                    return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
                }
            };

    /**
     * The builder steps run only while cachedConfig is null, so they run at most once per process.
     */
    public static ImagePipelineConfig createConfig(Context context) {

        if (cachedConfig == null) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
            builder.setProgressiveJpegConfig(PROGRESSIVE_JPEG_CONFIG);
            // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888. This halves
            // bitmap memory, and the decoded images have no alpha channel.
            builder.setBitmapsConfig(Bitmap.Config.RGB_565);
            configureMemoryAndDisk(builder, context);
            configureRequestListeners(builder);
            configureDownsampling(builder);
            cachedConfig = builder.build();
        }
        return cachedConfig;
    }

    /**
     * Unlike createConfig, this variant sets neither the progressive JPEG config nor RGB_565, so
     * those stay at the pipeline's defaults.
     */
    public static ImagePipelineConfig createOkHttpConfig(Context context) {

        if (cachedOkHttpConfig == null) {
            //创建网络访问适配器
            OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder();
            // The client is built with OkHttp's default timeouts and no interceptors.
            OkHttpClient okHttpClient = okhttpClientBuilder.build();

            ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory.newBuilder(context, okHttpClient);

            configureMemoryAndDisk(builder, context);
            configureRequestListeners(builder);
            configureDownsampling(builder);
            cachedOkHttpConfig = builder.build();

        }
        return cachedOkHttpConfig;
    }

    private static void configureMemoryAndDisk(ImagePipelineConfig.Builder imagePipelineConfigBuilder,
                                               final Context context) {

        // The arguments are the cache byte limit, the entry count, the eviction-queue byte limit,
        // the eviction-queue entry count and the size of one entry. Both byte limits are a quarter
        // of the heap: with a 256 MB max heap, that gives 64 MB each. The counts and the size of
        // one entry are left unbounded.
        final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                MEMORY_CACHE_SIZE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);

        // The supplier hands back the same params object every time, so the limits stay fixed for
        // the life of the process.
        imagePipelineConfigBuilder.setBitmapMemoryCacheParamsSupplier(
                new Supplier<MemoryCacheParams>() {
                    public MemoryCacheParams get() {
                        return memoryCacheParams;
                    }
                });
        // The disk cache lives in the app's cache directory under imagepipeline_cache and is
        // capped at 40 × 1024 × 1024 = 41,943,040 bytes.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(DISK_CACHE_DIR_NAME)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();

        imagePipelineConfigBuilder.setMainDiskCacheConfig(diskCacheConfig);

    }

    private static void configureRequestListeners(ImagePipelineConfig.Builder
                                                          imagePipelineConfigBuilder) {

        Set<RequestListener> requestListenerSet = new HashSet<>();
        requestListenerSet.add(new RequestLoggingListener());
        // Every request made through this config reports its events to the logging listener.
        imagePipelineConfigBuilder.setRequestListeners(requestListenerSet);
    }

    private static void configureDownsampling(ImagePipelineConfig.Builder configBuilder) {

        boolean downsampleEnabled = true;
        // Lets the pipeline shrink an image while decoding it when the request asks for a smaller
        // size.
        configBuilder.setDownsampleEnabled(downsampleEnabled);
    }
}
