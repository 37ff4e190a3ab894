/*
 * Runs one HTTP request per instance on a background thread through a shared OkHttp client, then
 * reports the result on the main thread. The type given to the constructor picks the mode. Type 4
 * posts the given body and every other type sends a GET. Type 1 also decodes the reply bytes into
 * a bitmap and sets it on the ImageView. Call setOnCompleteListener before execute, because
 * onPostExecute reads the listener.
 */
package com.lanvario.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：类型 1 把图片载入 ImageView，类型 2 GET，类型 4 表单 POST。
 * 结果（应答文本，失败时为 null）在主线程交给 OnCompleteListener。
 */
public class MaterialRequest extends AsyncTask<String, Void, Object> {

    /**
     * One client is shared by all instances, so its connections and threads are pooled. A request
     * fails, with a null result, after 15 s trying to connect or 30 s waiting to read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Context context;
    private final int type;
    private RequestBody requestBody;
    private ImageView imageView;
    private OnCompleteListener onCompleteListener;

    public MaterialRequest(Context context, int type, RequestBody requestBody) {
        this.context = context;
        this.type = type;
        this.requestBody = requestBody;
    }

    public MaterialRequest(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public MaterialRequest(Context context, ImageView imageView, int type) {
        this.context = context;
        this.imageView = imageView;
        this.type = type;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected Object doInBackground(String... urls) {
        // Only the first URL passed to execute is used.
        Request.Builder builder = new Request.Builder().url(urls[0]);
        if (type == 4) {
            builder.post(requestBody);
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            // A reply with a non-2xx status gives null, just like a network error.
            if (!response.isSuccessful()) {
                return null;
            }
            if (type == 1) {
                // bytes() reads the whole body into memory. decodeByteArray returns null for data
                // that is not an image.
                byte[] bytes = response.body().bytes();
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            // For every type except 1, including type 4, the body is returned as text.
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (type == 1) {
            if (imageView != null && result != null) {
                imageView.setImageBitmap((Bitmap) result);
            }
            result = null;
        }
        if (onCompleteListener != null) {
            // onDownloaded gets null for image requests and the reply text or null for the others.
            // onComplete is called after it.
            onCompleteListener.onDownloaded(type == 1 ? null : result);
            onCompleteListener.onComplete(result != null);
        }
    }

    /**
     * Both methods run on the main thread, onDownloaded first.
     */
    public interface OnCompleteListener {
        void onDownloaded(Object result);

        void onComplete(boolean succ);
    }
}
