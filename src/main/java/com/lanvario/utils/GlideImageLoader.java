/*
 * Banner image loader: the toString() of each path is used as a URL and fetched into the ImageView
 * through MaterialRequest.
 */
package com.lanvario.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        //使用MaterialRequest加载图片
        MaterialRequest mr=new MaterialRequest(context,imageView,1);
        String url=path.toString();
        mr.execute(url);
    }

}
