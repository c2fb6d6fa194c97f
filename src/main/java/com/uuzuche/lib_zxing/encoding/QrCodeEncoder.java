/*
 * Encodes text as a QR code through ZXing with a UTF-8 character set, then copies the resulting
 * bit matrix into an ARGB_8888 bitmap with set modules drawn opaque black.
 */
package com.uuzuche.lib_zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 创建二维码工具类
 */
public final class QrCodeEncoder {

    /**
     * ARGB value with full alpha and zero color channels.
     */
    private static final int BLACK = 0xff000000;

    /**
     * 创建二维码
     * @param contents 二维码要存储的文本内容
     * @param imgSize 要输出二维码的大小
     */
    public static Bitmap encodeQrBitmap(String contents, int imgSize) throws WriterException {
        Bitmap bitmap = null;

        Hashtable<EncodeHintType, String> hints
                = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
        // imgSize is passed for both width and height, but the bitmap takes its size from the
        // matrix the writer returns.
        BitMatrix bitMatrix = qrCodeWriter.encode(contents, BarcodeFormat.QR_CODE, imgSize, imgSize, hints);


        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();


        // 未设置的像素保持透明
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Row-major index: pixel (x, y) sits at y * width + x.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[offset + x] = BLACK;
                }
            }
        }

        bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals width because rows are packed without padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

}
