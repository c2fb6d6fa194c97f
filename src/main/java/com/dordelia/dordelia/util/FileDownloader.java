package com.dordelia.dordelia.util;

import com.dordelia.dordelia.view.SpecialProgressBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file while a progress bar shows how far it is. Call it off the main thread.
 */
public class FileDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Saves the URL's content at savePath, replacing what was there, and shows the percentage done
     * on the bar as it goes.
     */
    public static File downloadFile(String url, String savePath, SpecialProgressBarView progressView) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            File file = new File(savePath);
            progressView.setMaxProgress(100);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        progressView.setProgress(percent);
                    }
                }
            }
            progressView.setProgress(100);
            return file;
        }
    }
}
