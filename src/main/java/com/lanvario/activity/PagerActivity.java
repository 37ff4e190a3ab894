/*
 * Shows posters fetched from the server in a swipeable pager and lets the user share the selected
 * one as an image. onCreate reads the stored login JSON and posts a request carrying the user id.
 * JsonListener parses the reply into sharePostInfo and imagesbanner, then sets up the pager
 * according to the "style" extra. The share button snapshots the visible page, pads it onto a grey
 * background and hands it to ImageUtils under "tdd". It then opens SharePopup, a card holding the
 * poster, a QR code, the rate, the avatar and the nickname, whose buttons send /tdd.png to an
 * external app. sharePostInfo and imagesbanner are filled by the listener and read by the popup,
 * so sharing needs the response to have arrived first.
 */
package com.lanvario.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.lanvario.R;
import com.lanvario.adapter.UltraPagerAdapter;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.SharePostInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.ImageUtils;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.QRCode;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.transformer.UltraDepthScaleTransformer;
import com.tmall.ultraviewpager.transformer.UltraScaleTransformer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PagerActivity extends Activity implements View.OnClickListener {

    private FrameLayout back;
    /**
     * User id from the stored login data; stays null when that id is empty, unlike getUserId_2,
     * which returns "".
     */
    String idvalue;
    private UltraViewPager ultraViewPager;
    private UltraPagerAdapter adapter;
    private UltraViewPager.Orientation gravity_indicator;
    PopupWindow popupWindow;
    private TextView tv_share_post;
    /**
     * Whole parsed poster response, kept so the popup can read the QR base URL and the yearly
     * rate.
     */
    private SharePostInfo sharePostInfo;
    /**
     * Posters of the first data entry, appended in response order; the index of a pager page is
     * its index here, which SharePopup.position relies on.
     */
    List<SharePostInfo.DataBean.PosterListBean> imagesbanner;
    /**
     * Pager style from the launching intent; only 5 and 6 configure the pager, and any other value
     * leaves it without an adapter.
     */
    int style;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        isGrantExternalRW(this);
        // The extra is a string, so Integer.parseInt throws NumberFormatException if it is missing
        // or not numeric.
        style = Integer.parseInt(getIntent().getStringExtra("style"));
        back = (FrameLayout) findViewById(R.id.title_layout);
        ultraViewPager = (UltraViewPager) findViewById(R.id.ultra_viewpager);
        tv_share_post = (TextView) findViewById(R.id.tv_share_post);
        imagesbanner = new ArrayList<>();
        String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Posters are requested only when a login result is stored; otherwise the pager stays
        // empty and sharing has nothing to snapshot.
        if (resultString != null && !resultString.isEmpty()) {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
            // The request is a JSON envelope sent as the single form field "json", e.g.
            // {"platform":"android","appVersion":"1.1.0","parameters":{"userId":"42"},"methodName":"P0035"}
            // for user 42.
            Map<String, Object> dataMap = new HashMap<>();
            Map<String, Object> subdataMap = new HashMap<>();
            subdataMap.put("userId", idvalue);
            dataMap.put("platform", "android");
            dataMap.put("appVersion", "1.1.0");
            dataMap.put("parameters", subdataMap);
            dataMap.put("methodName", "P0035");
            String json = JSONUtils.obj2JsonString(dataMap);
            RequestBody formBody = new FormBody.
                    Builder().
                    add("json", json).
                    build();
            MaterialRequest request = new MaterialRequest(PagerActivity.this, 4, formBody);
            // The reply arrives later in JsonListener, so every pager set-up happens there rather
            // than in onCreate.
            request.setOnCompleteListener(JsonListener);
            String serverUrl = Config.MainServerIP;
            request.execute(serverUrl);
        }

        tv_share_post.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                int currentItem = ultraViewPager.getCurrentItem();
                // Finds the page whose tag equals the current index as a boxed Integer, so each
                // page view must be tagged with its position.
                View poster = ultraViewPager.getViewPager().findViewWithTag(currentItem);
                poster.setDrawingCacheEnabled(true);
                poster.buildDrawingCache();
                // A copy is taken because turning the drawing cache off on the next line discards
                // the cached bitmap.
                Bitmap bitmap = Bitmap.createBitmap(poster.getDrawingCache());
                poster.setDrawingCacheEnabled(false);
                Log.i("bhjdks", currentItem + "..");

                // Fills the snapshot's transparent pixels with grey before saving; the popup's
                // buttons later read /tdd.png from external storage, so this name and that path
                // must match.
                ImageUtils.sharePic(drawBg4Bitmap(Color.parseColor("#ebebeb"), bitmap), "tdd");
                SharePost(bitmap);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        ultraViewPager.getIndicator().build();
    }

    /**
     * Receives the raw response string; any failure, including a non-string result, is caught and
     * only printed.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object result) {
            try {
                String resultString = (String) result;
                Log.i("jsonString", resultString);
                initSomeItems(resultString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initSomeItems(String json) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                sharePostInfo = JSON.parseObject(json, SharePostInfo.class);
                // A code of 0 means success; any other code toasts the server's message, and a
                // missing code fails on unboxing and falls through to the retry toast below.
                if (jsonObject.getInteger("code") == 0) {
                    int posterCount = sharePostInfo.getData().get(0).getPosterList().size();
                    // Each response appends, so a second delivery would duplicate every poster in
                    // the pager.
                    for (int i = 0; i < posterCount; i++) {
                        imagesbanner.add(sharePostInfo.getData().get(0).getPosterList().get(i));
                    }
                    switch (style) {
                        case 5:
                        case 6:
                            //支持的滑动方向
                            ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);

                            ultraViewPager.setItemRatio(1.0f);
                            ultraViewPager.setRatio(1f);
                            ultraViewPager.setMaxHeight(800);
                            // The adapter gets the posters, the full response, the user id and the
                            // screen density in dpi.
                            adapter = new UltraPagerAdapter(true, imagesbanner, PagerActivity.this, sharePostInfo, getUserId_2(), getMetrics());
                            ultraViewPager.setAdapter(adapter);

                            // On an xhdpi screen pages take a larger share of the
                            // width.
                            if (getMetrics() == DisplayMetrics.DENSITY_XHIGH) {
                                ultraViewPager.setMultiScreen(0.65f);
                            } else
                                ultraViewPager.setMultiScreen(0.6f);
                            ultraViewPager.setAutoMeasureHeight(true);
                            gravity_indicator = UltraViewPager.Orientation.HORIZONTAL;

                            // Style 5 scales side pages down, and style 6 uses a depth-style scale
                            // transform.
                            if (style == 5)
                                ultraViewPager.setPageTransformer(false, new UltraScaleTransformer());
                            if (style == 6)
                                ultraViewPager.setPageTransformer(false, new UltraDepthScaleTransformer());

                            break;
                        default:
                            break;
                    }

                } else {
                    ToastUtil.show(PagerActivity.this, sharePostInfo.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(PagerActivity.this, "网络不稳定，请重试");
            }
        }

        @Override
        public void onComplete(boolean result) {

        }
    };

    /**
     * Re-reads and re-parses the stored login JSON on every call; returns "" when nothing is
     * stored or the id is empty.
     */
    public String getUserId_2() {
        String idvalue_name = "";
        String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
        if (resultString != null && !resultString.isEmpty()) {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue_name = loginInfo.getData().get(0).getUser().getId();
            }
        }
        return idvalue_name;
    }

    /**
     * From API 23, when write access is missing, it asks for read and write storage with request
     * code 1 and returns false; the user answers asynchronously, and onCreate ignores the return
     * value and carries on.
     */
    public static boolean isGrantExternalRW(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            return false;
        }

        return true;
    }


    /**
     * Opens the share popup for the page currently shown; the bitmap argument is not read here.
     */
    private void SharePost(Bitmap bitmap) {
        new SharePopup(PagerActivity.this)
                .position(ultraViewPager.getCurrentItem())
                .show();
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_sharepost_popupwindow, null);
    }



    private void shareWeChatToFriends(String path) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getImageContentUri(new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        Intent intent = new Intent();
        // The intent names one fixed activity in an external package and is still wrapped in a
        // chooser titled with the share text.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, "分享图片"));
    }

    /**
     * Same as shareWeChatToFriends except for the target activity in the external package.
     */
    private void shareWeChatToCircle(String path) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getImageContentUri(new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        startActivity(Intent.createChooser(intent, "分享图片"));
    }

    /**
     * A content URI of the saved image from the FileProvider that the manifest declares, readable
     * by the app it is shared with.
     */
    public Uri getImageContentUri(File imageFile) {
        // The authority must equal the provider's authority in the manifest, and getUriForFile
        // throws IllegalArgumentException for a file outside the provider's configured paths.
        return FileProvider.getUriForFile(this, "com.lanvario.fileProvider", imageFile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent needs onResume and onPause paired per screen to count sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(this);
    }

    /**
     * Popup for the current poster: build it, call position with the page index to fill its views,
     * then call show.
     */
    class SharePopup extends PopupWindow {


        private final ImageView erwei_code;
        private final ImageView imageView;
        private final TextView rates_year;
        private final ImageView head_ic;
        private final TextView nick_name;

        public SharePopup(Context context) {
            super(context);
            //绑定布局
            View view = LayoutInflater.from(PagerActivity.this).inflate(R.layout.layout_sharepost_popupwindow, null);
            //找到id
            erwei_code = (ImageView) view.findViewById(R.id.erwei_code);
            imageView = (ImageView) view.findViewById(R.id.myimage);
            rates_year = (TextView) view.findViewById(R.id.rates_year);
            head_ic = (ImageView) view.findViewById(R.id.head_ic);
            nick_name = (TextView) view.findViewById(R.id.nick_name);

            LinearLayout linear_weixin = (LinearLayout) view.findViewById(R.id.linear_weixin);
            linear_weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> share_value1 = new HashMap<>();
                    share_value1.put("type", "分享海报");
                    MobclickAgent.onEvent(PagerActivity.this, "3000_0002", share_value1);
                    shareWeChatToFriends(Environment.getExternalStorageDirectory() + "/tdd.png");
                }
            });
            //设置监听事件
            LinearLayout linear_friend = (LinearLayout) view.findViewById(R.id.linear_friend);
            linear_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> share_value2 = new HashMap<>();
                    share_value2.put("type", "分享海报");
                    MobclickAgent.onEvent(PagerActivity.this, "3000_0002", share_value2);
                    shareWeChatToCircle(Environment.getExternalStorageDirectory() + "/tdd.png");

                }
            });
            //设置主页view
            setContentView(view);

            //设置弹窗宽度
            setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

            //设置弹窗高度为包裹内容
            setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

            // Touches outside the popup dismiss it, which runs the listener that restores the
            // window alpha.
            setOutsideTouchable(true);
            //设置背景
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // getWindow here is the activity's window, so the whole screen behind the popup is
            // dimmed to half opacity.
            final WindowManager.LayoutParams params = getWindow().getAttributes();

            params.alpha = 0.5f;

            // The dimming happens at construction, not in show, so a popup that is built but never
            // shown leaves the screen dimmed.
            getWindow().setAttributes(params);

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });
        }

        /**
         * Returns this so it can be chained before show; position must be a valid index into
         * imagesbanner.
         */
        public SharePopup position(int position) {
            Glide.with(context()).load(Config.image_url + imagesbanner.get(position).getFileUrl()).into(imageView);
            // The QR link always uses the first poster's code URL whatever the page, e.g.
            // "<codeUrl>?master_id=42&isRegist=1" for user 42.
            String codeBaseUrl = sharePostInfo.getData().get(0).getPosterList().get(0).getCodeUrl() + "?master_id=" + getUserId_2() + "&isRegist=1";
            Bitmap bitmap = QRCode.createQRCode(codeBaseUrl);
            // The avatar path and nickname come from SharedPreferences, defaulting to "" when not
            // stored.
            String headimage = (String) SharedPreferencesUtils.get(context(), "headimage", "");
            String NickNamevalue = (String) SharedPreferencesUtils.get(context(), "nickname", "");
            String rates_year_value = sharePostInfo.getData().get(0).getRates_year();
            // Drops the last two characters of the rate and appends "%", so "8.0000" shows as
            // "8.00%"; the value needs at least two characters.
            rates_year.setText(rates_year_value.substring(0, rates_year_value.length() - 2) + "%");
            Glide.with(context()).load(Config.image_url + headimage).into(head_ic);
            nick_name.setText("我是" + NickNamevalue);

            Glide.with(context()).load(bitmap).into(erwei_code);
            Glide.with(context()).load(Config.image_url + imagesbanner.get(position).getFileUrl()).into(imageView);
            return this;
        }

        /**
         * The content view was inflated from PagerActivity, so this is the activity's context.
         */
        public Context context() {
            return getContentView().getContext();
        }

        public void show() {
            // Shown full width at the bottom of the activity's container view with no offset.
            showAtLocation((View) PagerActivity.this.findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
        }
    }

    //给海报添加背景图
    public static Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {
        Paint paint = new Paint();
        paint.setColor(color);
        Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(), orginBitmap.getHeight(), orginBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, orginBitmap.getWidth(), orginBitmap.getHeight(), paint);
        canvas.drawBitmap(orginBitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * Returns densityDpi, e.g. 320 on an xhdpi screen, which picks the page width fraction and is
     * passed to the adapter.
     */
    public int getMetrics() {
        //获取Density
        return getResources().getDisplayMetrics().densityDpi;
    }
}
