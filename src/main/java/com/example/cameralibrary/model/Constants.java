/*
 * Holds a globally shared mutable Bitmap and two request codes.
 */
package com.example.cameralibrary.model;

import android.graphics.Bitmap;

public class Constants {
    public static Bitmap bitmap;

    public static final int RequestCode_Sticker =10000;
    public static final int RequestCode_Croper =10001;
}
