/*
 * Renders views into bitmaps and writes bitmaps as files in the external storage root. For a view
 * that is not attached, call layoutView before viewSaveToImage, because drawing uses the view's
 * current width and height. Both save paths go through save, which overwrites any file with the
 * same name.
 */
package com.lanvario.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把界面画成图片，存到外部存储根目录，供分享使用。
 */
public class ImageUtils {

    /** 按给定的像素宽高测量并摆放一个未挂到界面上的 View，之后才能画成图片。 */
    public static void layoutView(View v, int width, int height) {
        // The first layout gives the view bounds. The measure with two EXACTLY specs fixes its
        // size at width×height, and the final layout applies that measured size.
        v.layout(0, 0, width, height);
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /** 把 View 画成 JPEG，存为 <外部存储>/name.jpg，返回该路径。 */
    public static String viewSaveToImage(View view, String name) {
        // A view with zero width or height makes createBitmap throw, so the view must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha channel, so the white fill keeps transparent areas from turning black.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return save(bitmap, name + ".jpg", Bitmap.CompressFormat.JPEG);
    }

    /** 把图片存为 <外部存储>/name.png。 */
    public static void sharePic(Bitmap bitmap, String name) {
        save(bitmap, name + ".png", Bitmap.CompressFormat.PNG);
    }

    private static String save(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
