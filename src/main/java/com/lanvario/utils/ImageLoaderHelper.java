/*
 * A lazily created singleton that returns a newly built Universal Image Loader DisplayImageOptions
 * on each call.
 */
package com.lanvario.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader 的显示选项。
 */
public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;

    private ImageLoaderHelper() {
    }

    public static ImageLoaderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    /** 内存和磁盘都缓存，RGB_565 解码。 */
    public DisplayImageOptions getSimpleDisplayImageOptions() {
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves the
        // memory each cached bitmap takes.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
