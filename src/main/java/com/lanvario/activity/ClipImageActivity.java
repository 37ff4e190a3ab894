/*
 * Decodes the image behind the intent's data Uri once in onCreate and keeps it in bitmap. If
 * decoding fails or yields nothing, the screen closes with no result set. The confirm button crops
 * that bitmap's centred square, scales it, writes it as a PNG to the cache directory and returns
 * the file's Uri as the result.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvario.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪头像：以传入 Uri 的图片居中取方形（方框里看到的部分），确定后写入缓存文件并以其 Uri 返回。
 */
public class ClipImageActivity extends Activity implements View.OnClickListener {

    /**
     * Edge length in pixels of the returned image; every crop is scaled to SIZE x SIZE whatever
     * the source size.
     */
    private static final int SIZE = 300;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null bitmap here means the stream could not be opened or decoded; onClick relies on
        // bitmap being non-null, so the screen must not stay open.
        if (bitmap == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_clip)).setImageBitmap(bitmap);
        findViewById(R.id.tv_clip_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Centre square: a 400x300 bitmap gives side 300 and a crop starting at x = 50, y = 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap clipped = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
        // The file name is fixed, so each confirm overwrites the previous crop in the cache
        // directory.
        File file = new File(getCacheDir(), "clip_head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            clipped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure the screen stays open and no result is set, so the user can press
            // confirm again.
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
