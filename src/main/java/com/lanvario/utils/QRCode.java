/*
 * Encodes text as a QR code with ZXing, then copies the module matrix into a bitmap one pixel at a
 * time.
 */
package com.lanvario.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 生成二维码图片。
 */
public class QRCode {

    private static final int SIZE = 300;

    /** 把文本编成 300×300 像素的黑白二维码；编码失败时返回 null。 */
    public static Bitmap createQRCode(String text) {
        try {
            // QRCodeWriter scales the code to the requested 300×300 size and leaves a white margin
            // around it.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Pixels are stored row by row, so (x, y) lands at index y*300+x.
                    // BitMatrix.get takes x first.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
