/*
 * Compresses the bitmap to lossless PNG in memory and returns it as Base64 text. Base64.DEFAULT
 * inserts line breaks into long output.
 */
package com.lanvario.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与 Base64 文本的转换。
 */
public class Base64Utils {

    /** 把图片压成 PNG 后编码为 Base64 文本。 */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
