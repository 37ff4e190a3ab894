/*
 * Stand-in for the youth banner view library 1.4 (not served): how the banner puts one image (path
 * as given to setImages) into its ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
