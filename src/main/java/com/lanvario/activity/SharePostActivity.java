/*
 * Shows a looping, self-advancing carousel of share posters for the logged-in user and lets them
 * share the current poster as an image. onCreate asks for storage access and binds views, then
 * initData posts the saved user id to the server. JsonListener turns the reply into poster URLs, a
 * QR code bitmap and an ImagePagerAdapter. Padding pages at each end let the scroll listener wrap
 * silently, while handler and runnable advance every three seconds. After a page image loads, the
 * share text renders the current page to a file and opens a popup whose buttons send tdd.jpg
 * onward.
 */
package com.lanvario.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanvario.R;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.SharePostInfo;
import com.lanvario.common.Config;
import com.lanvario.common.WechatShareManager;
import com.lanvario.utils.ImageLoaderHelper;
import com.lanvario.utils.ImageUtils;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.QRCode;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Registers itself as the click listener for the header, the share text and the popup's share
 * buttons, so one onClick routes them all.
 */
public class SharePostActivity extends Activity implements View.OnClickListener {
    /**
     * Static poster URLs from the last successful reply. The scroll listener, the autoplay handler
     * and the adapter count all read its length, so they depend on initSomeItems having filled it
     * first.
     */
    static String[] images;
    private ImageView backView;
    private TextView travel_ticketNextTopText;
    /**
     * Built in initSomeItems, each entry being Config.image_url followed by one poster's file URL.
     */
    List<String> imagesbanner;
    private LinearLayout linear_backView;
    private WechatShareManager mShareManager;
    private TextView tv_share_post;

    //自动更换图片的ViewPager
    private ViewPager mViewPager = null;
    /**
     * initView assigns this and mViewPager to the same ViewPager, so the two names refer to one
     * view.
     */
    private ViewPager image_viewpager;
    /**
     * Replaced on every SharePost call, so only the latest popup is referenced.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_post);
        // Requests storage access up front, because sharing later saves and reads an image file on
        // external storage.
        isGrantExternalRW(this);
        initView();
        // Runs after initView because the reply handling configures image_viewpager, which
        // initView looks up.
        initData();
    }

    /**
     * Set from the first entry of the saved login JSON; it stays null if that entry carries no id.
     */
    String idvalue;

    private void initData() {
        // 获取新注册的user_id
        String resultString = (String) SharedPreferencesUtils.get(SharePostActivity.this, "resultString", "");
        // With no saved login JSON no request is sent, and the carousel stays empty.
        if (resultString != null && !"".equals(resultString)) {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
            com.tencent.mm.opensdk.utils.Log.i(TAG, "idvalue" + idvalue);
            // The body holds platform, app version, a method name and a parameters map with the
            // user id; it is serialised to one JSON string and sent as form field json.
            Map<String, Object> dataMap = new HashMap<>();//存放body信息
            Map<String, Object> subdataMap = new HashMap<>();
            subdataMap.put("userId", idvalue);
            dataMap.put("platform", "android");
            dataMap.put("appVersion", "1.1.0");
            dataMap.put("parameters", subdataMap);
            dataMap.put("methodName", "P0035");
            String json = JSONUtils.obj2JsonString(dataMap);
            com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + json);
            RequestBody body = new FormBody.Builder().add("json", json).build();
            // The reply is delivered to JsonListener below.
            MaterialRequest mr2 = new MaterialRequest(this,
                    4, body);
            mr2.setOnCompleteListener(JsonListener);
            String url = Config.MainServerIP;
            mr2.execute(url);
            com.tencent.mm.opensdk.utils.Log.i(TAG, "url:" + url);
        }
    }

    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.i("jsonString", String.valueOf(jsonString));
                // A null result is treated as a network failure: a retry-prompt dialog is shown
                // and no pages are built.
                if (jsonString == null) {// 网络接口不正常

                    AlertDialog.Builder builder = new AlertDialog.Builder(SharePostActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();


                        }
                    });
                    builder.create().show();
                    return;
                } else {
                    initSomeItems(jsonString);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nothing happens on completion; all handling is in onDownloaded.
        @Override
        public void onComplete(boolean result) {

        }

        // Parses the reply twice, as a raw JSONObject to read code and as SharePostInfo for the
        // typed data. Code 0 builds the carousel, any other code shows the server's message, and
        // any exception ends in a retry toast.
        private void initSomeItems(String json) {
            String resultString = json;
            try {
                com.tencent.mm.opensdk.utils.Log.i("SharePostActivity", "resultStringsharepost" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i("SharePostActivity", "sharepost:" + jsonObject);

                SharePostInfo sharePostInfo = JSON.parseObject(json, SharePostInfo.class);
                com.tencent.mm.opensdk.utils.Log.i("SharePostActivity", "sharePostInfo: " + sharePostInfo);

                // A reply without code makes getInteger return null, and unboxing it throws into
                // the catch below.
                if (jsonObject.getInteger("code") == 0) {

                    // Only the first data entry is used; its poster count n sets the number of
                    // real pages.
                    int posterCount = sharePostInfo.getData().get(0).getPosterList().size();
                    imagesbanner = new ArrayList<>();
                    for (int i = 0; i < posterCount; i++) {
                        imagesbanner.add(Config.image_url + sharePostInfo.getData().get(0).getPosterList().get(i).getFileUrl());
                        com.tencent.mm.opensdk.utils.Log.i("SharePostActivity", "图片" + Config.image_url + sharePostInfo.getData().get(0).getPosterList().get(i).getFileUrl());
                    }

                    // The QR text is the first poster's code URL plus the user id and isRegist=1,
                    // e.g. X becomes X?master_id=42&isRegist=1. An empty poster list throws here.
                    String codeBaseUrl = sharePostInfo.getData().get(0).getPosterList().get(0).getCodeUrl() + "?master_id=" + getUserId_2() + "&isRegist=1";
                    com.tencent.mm.opensdk.utils.Log.i("sharePostACTIVITY", "图片" + sharePostInfo.getData().get(0).getPosterList().get(0).getCodeUrl());
                    Bitmap bitmap = QRCode.createQRCode(codeBaseUrl);

                    // Publishes the URLs to the static field read by the listener, the handler and
                    // the adapter.
                    images = imagesbanner.toArray(new String[imagesbanner.size()]);
                    com.tencent.mm.opensdk.utils.Log.i("SharePostActivity", "image" + images);
                    // Adds a 40 pixel gap between pages and keeps up to three pages on each side
                    // of the current one instantiated.
                    image_viewpager.setPageMargin(40);
                    image_viewpager.setOffscreenPageLimit(3);
                    if (images != null)
                        image_viewpager.setAdapter(new ImagePagerAdapter(images, bitmap, sharePostInfo.getData().get(0).getRates_year()));
                    // Page 0 is the padding copy of the last poster.
                    image_viewpager.setCurrentItem(0);
                    // Pages run 0..n+1, where 0 copies the last poster and n+1 the first. A swipe
                    // that nearly reaches n+1 jumps without animation to 1, and settling on 0
                    // jumps to n, so the loop looks endless. With n=3, pages 0..4 show posters
                    // 2,0,1,2,0.
                    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                                   int positionOffsetPixels) {

                            if (position == images.length && positionOffset > 0.99) {
                                mViewPager.setCurrentItem(1, false);
                            } else if (position == 0 && positionOffset < 0.01) {
                                mViewPager.setCurrentItem(images.length, false);
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {

                            // Each selection cancels the pending advance and schedules another in
                            // three seconds. Padding pages 0 and n+1 are skipped, because the jump
                            // from onPageScrolled selects a real page, which reschedules instead.
                            handler.removeCallbacks(runnable);
                            Log.d(TAG, "onPageSelected，page:" + position);
                            if (position != images.length + 1 && position != 0)
                                handler.postDelayed(runnable, 3000);

                        }

                        // Every scroll state falls through with no action.
                        @Override
                        public void onPageScrollStateChanged(int state) {
                            switch (state) {
                                case ViewPager.SCROLL_STATE_DRAGGING:
                                    break;
                                case ViewPager.SCROLL_STATE_IDLE:
                                    break;
                                case ViewPager.SCROLL_STATE_SETTLING:
                                    break;
                            }

                        }
                    });

                    // Starts autoplay; after this, each advance leads to onPageSelected, which
                    // schedules the next one.
                    handler.postDelayed(runnable, 3000);

                } else {
                    // A non-zero code shows the message the server sent.
                    ToastUtil.show(SharePostActivity.this, sharePostInfo.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(SharePostActivity.this, "网络不稳定，请重试");
            }
        }


    };

    /**
     * Looks up the header, back controls, pager and share text; the popup's share buttons are
     * wired later, in SharePost.
     */
    private void initView() {
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        // The loader singleton is only initialised later, in instantiateItem, if nothing has done
        // so yet.
        imageLoader = ImageLoader.getInstance();
        mViewPager = image_viewpager = (ViewPager) findViewById(R.id.image_viewpager);
        tv_share_post = (TextView) findViewById(R.id.tv_share_post);
        tv_share_post.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each share target has an icon, a text and a row that act alike. All of them read
            // tdd.jpg at the external storage root, the same base name runnable1 passes to
            // ImageUtils.viewSaveToImage.
            case R.id.tv_weixin://分享好友

                shareWeChatToFriends(Environment.getExternalStorageDirectory()

                        + "/tdd.jpg");
                break;
            case R.id.linear_weixin:

                shareWeChatToFriends(Environment.getExternalStorageDirectory()

                        + "/tdd.jpg");
                break;
            case R.id.iv_weixin:

                shareWeChatToFriends(Environment.getExternalStorageDirectory()

                        + "/tdd.jpg");
                break;
            case R.id.text_friend://分享朋友圈

                shareWeChatToCircle(Environment.getExternalStorageDirectory()

                        + "/tdd.jpg");
                break;
            case R.id.linear_friend:

                shareWeChatToCircle(Environment.getExternalStorageDirectory()

                        + "/tdd.jpg");
                break;
            case R.id.iv_friend:

                shareWeChatToCircle(Environment.getExternalStorageDirectory()

                        + "/tdd.jpg");
                break;
            // Both back controls just close the screen.
            case R.id.backView:
                finish();
                break;
            case R.id.linear_backView:
                finish();
                break;
            // Runs runnable1 on the main thread through handler2; runnable1 is only assigned once
            // some page image has finished loading.
            case R.id.tv_share_post:
                handler2.post(runnable1);
                break;


        }
    }

    /**
     * Shows the rendered poster above the share buttons in a full-width popup at the bottom. All
     * clicks go to onClick, and the activity is dimmed to half opacity until the popup is
     * dismissed.
     */
    private void SharePost(Uri uri) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_sharepost_popupwindow, null);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_image.setOnClickListener(this);
        ImageView iv_weixin = (ImageView) view.findViewById(R.id.iv_weixin);

        iv_weixin.setOnClickListener(this);
        TextView tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
        tv_weixin.setOnClickListener(this);
        LinearLayout linear_weixin = (LinearLayout) view.findViewById(R.id.linear_weixin);
        linear_weixin.setOnClickListener(this);
        ImageView iv_friend = (ImageView) view.findViewById(R.id.iv_friend);
        iv_friend.setOnClickListener(this);
        TextView text_friend = (TextView) view.findViewById(R.id.text_friend);
        text_friend.setOnClickListener(this);
        LinearLayout linear_friend = (LinearLayout) view.findViewById(R.id.linear_friend);
        linear_friend.setOnClickListener(this);
        // Previews the image file that runnable1 just saved.
        iv_image.setImageURI(uri);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup a background so that outside touches can dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        View parent = LayoutInflater.from(this).inflate(R.layout.fragment_home_test, null);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The same params object is captured here and set back to full opacity in the dismiss
        // listener.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });


    }

    /**
     * Repeats the lookup from initData without touching the field. Returns the saved user id, or
     * an empty string when no login JSON is saved or the id is null.
     */
    public String getUserId_2() {
        // 获取新注册的user_id
        String idvalue = "";
        String resultString = (String) SharedPreferencesUtils.get(SharePostActivity.this, "resultString", "");
        if (resultString != null && !"".equals(resultString)) {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
            Log.i(TAG, "idvalue" + idvalue);
        }
        return idvalue;
    }

    /**
     * Builds each page from a poster URL, the shared QR bitmap and the yearly rate text, with two
     * padding pages for the wrap-around loop.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private String[] images;
        private LayoutInflater inflater;
        private Bitmap bitmap;
        private String rates_year;

        public ImagePagerAdapter(String[] images, Bitmap bitmap, String rates_year) {
            this.images = images;
            this.bitmap = bitmap;
            this.rates_year = rates_year;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Two padding pages are added, so 3 posters give 5 pages.
            return images.length + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page inflates a fresh view and rereads the avatar and nickname from
            // preferences.
            final View mView = View.inflate(getApplicationContext(), R.layout.viewpager_item, null);

            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;  // 屏幕宽度（像素）
            int height = metric.heightPixels;  // 屏幕高度（像素）
            // Sizes the page from the screen's pixel width and height.
            ImageUtils.layoutView(mView, width, height);
            // Shifts the page one poster back, with wrap-around. With 3 posters, page 0 maps to 2,
            // 1 to 0, 3 to 2 and 4 to 0, so the padding pages duplicate the real ends.
            int previousPosition = (position - 1 + images.length) % images.length;
            final ImageView imageView = (ImageView) mView.findViewById(R.id.myimage);
            final ImageView erwei_code = (ImageView) mView.findViewById(R.id.erwei_code);
            TextView rates_year = (TextView) mView.findViewById(R.id.rates_year);
            final ImageView head_ic = (ImageView) mView.findViewById(R.id.head_ic);
            final TextView nick_name = (TextView) mView.findViewById(R.id.nick_name);
            // Appends a percent sign, so a rate of 5.2 reads 5.2%.
            rates_year.setText(this.rates_year + "%");
            String headimage = (String) SharedPreferencesUtils.get(SharePostActivity.this, "headimage", "");
            String NickNamevalue = (String) SharedPreferencesUtils.get(SharePostActivity.this, "nickname", "");

            Glide.with(SharePostActivity.this).load(Config.image_url + headimage).into(head_ic);
            // Puts a fixed 'I am' phrase before the saved nickname.
            nick_name.setText("我是" + NickNamevalue);
            final ProgressBar bar = (ProgressBar) mView.findViewById(R.id.loading);


            // 给图片加上标号以获得图片的新位置

            mView.setTag(position);
            // Taps on a page are consumed with no action.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }

            });


            // Falls back to default settings only when the shared loader was never initialised.
            if (!imageLoader.isInited()) {
                ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(SharePostActivity.this);
                ImageLoader.getInstance().init(configuration);
            }

            // FIT_XY stretches the poster to fill the page exactly.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);//设置缩放比例参数，使图片完全适应ImageView
            //开始使用ImageLoader加载图片
            imageLoader.displayImage(images[previousPosition], imageView,
                    ImageLoaderHelper.getInstance(getApplicationContext()).getSimpleDisplayImageOptions(),
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // Shows the spinner while this page's poster downloads.
                            bar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // Success hides the spinner and replaces runnable1. Every loaded page
                            // overwrites it, but it reads the current item only when run, so which
                            // page loaded last does not matter.
                            bar.setVisibility(View.GONE);

                            // Each page is tagged with its position, so findViewWithTag with the
                            // current item finds the page on screen. That view is saved as an
                            // image named tdd and then opened in the share popup.
                            runnable1 = new Runnable() {
                                @Override
                                public void run() {
                                    String picPath = ImageUtils.viewSaveToImage(image_viewpager.findViewWithTag(image_viewpager.getCurrentItem()), "tdd");
                                    Log.i("2333", picPath);
                                    Uri imageUri = Uri.fromFile(new File(picPath));
                                    com.tencent.mm.opensdk.utils.Log.i("2333", imageUri.toString());
                                    SharePost(imageUri);
                                }
                            };
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                            // A failed load only hides the spinner; runnable1 is left as it was.
                            bar.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                                     int total) {
                            // Converts bytes to a percentage, e.g. 512 of 2048 gives 25.
                            int progress = 100 * current / total;
                            bar.setProgress(progress);
                        }
                    });
            // Every page shows the same QR bitmap.
            Glide.with(SharePostActivity.this).load(bitmap).into(erwei_code);
            container.addView(mView, 0);

            return mView;
        }
    }

    /**
     * Also used to run runnable1 on the main thread. A message with what 1 replaces pic_list with
     * the single uri from its bundle.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    pic_list.clear();
                    Bundle bundle = msg.getData();
                    String uri = bundle.getString("uri");
                    int position = bundle.getInt("position");
                    pic_list.add(uri);//把当前图片的地址添加到集合中

                    break;
            }
        }
    };

    List<String> pic_list = new ArrayList<String>();
    /**
     * Null until a page image has finished loading; set in onLoadingComplete.
     */
    Runnable runnable1;
    ImageLoader imageLoader;


    /**
     * On API 23 and later, without write access it requests read and write access with request
     * code 1 and returns false. Otherwise it returns true, including on older versions.
     */
    public static boolean isGrantExternalRW(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            return false;
        }

        return true;
    }


    /**
     * 分享好友
     */
    private void shareWeChatToFriends(String path) {
        // Addresses the friend-share screen of the com.tencent.mm package directly by component,
        // passes the file URI as a JPEG stream and wraps it in a chooser.
        Uri uriToImage = Uri.fromFile(new File(path));
        Intent shareIntent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, "分享图片"));

    }

    /**
     * Moves one page forward with animation, modulo n+2, so with 3 posters page 4 goes to 0. It
     * reads the static images, so it can only work after initSomeItems.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "have receive a msg");
            int curindex = (mViewPager.getCurrentItem() + 1) % (images.length + 2);
            mViewPager.setCurrentItem(curindex, true);
        }
    };

    /**
     * Posted with a three second delay, it only sends an empty message so that handler performs
     * the advance.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            handler.sendMessage(message);
        }
    };

    /**
     * 分享朋友圈
     */
    private void shareWeChatToCircle(String path) {

        // Same as shareWeChatToFriends, but addresses the timeline share screen.
        Uri uriToImage = Uri.fromFile(new File(path));
        Intent shareIntent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, "分享图片"));
    }

    /**
     * Log tag shared by most of the log calls above.
     */
    public static final String TAG = "SharePostActivity";
}
