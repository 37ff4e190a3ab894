/*
 * Shows the signed-in user's friend count and income, fetched from the server, and offers a bottom
 * popup for sharing an invitation image. On each resume, initData reads the stored login result
 * for the user id and posts a request; JsonListener receives the reply and hands it to
 * initSomeItems, which fills the two text views. Tapping the share icon builds the popup, sets a
 * QR code that carries the user id, and posts a task that saves the popup's frame to an image
 * named "App". The popup's share buttons use the same onClick as the header views. They send the
 * file at "App.jpg" under external storage to another app's image-share screens through explicit
 * intents.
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
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.MyFriendsInfo;
import com.lanvario.common.Config;
import com.lanvario.common.WechatShareManager;
import com.lanvario.utils.ImageUtils;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.QRCode;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * app分享
 */
public class ShareAppActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag used by most log calls in the activity.
     */
    public static final String TAG = "ShareAppActivity";

    private TextView travel_ticketNextTopText;//标题
    private ImageView backView;//返回图片
    private LinearLayout linear_backView;//点击返回

    private ImageView iv_share;//分享
    private TextView tv_friends;//好友
    private TextView tv_income;//收益

    private LinearLayout linear_customer;//点击客服

    /**
     * Replaced by a new popup on every ShareApp call; only the latest one is kept and dismissed
     * restores the window alpha.
     */
    PopupWindow popupWindow;

    private WechatShareManager mShareManager;//分享sdk
    /**
     * Holds the save-to-image task posted by the most recent ShareApp call.
     */
    Runnable runnable1;


    /**
     * 获取好友数据的回调
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onComplete(boolean result) {

        }

        // The result is cast to String. Null shows a retry dialog, anything else goes to
        // initSomeItems, and any exception, such as a failed cast, is printed and dropped.
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;//获得服务端的json

                Log.e("jsonString", String.valueOf(jsonString));
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShareAppActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();//关闭对话框
                        }
                    });

                    builder.create().show();
                } else {
                    initSomeItems(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * User id from the stored login result; it stays null until initData finds a non-empty result,
     * and is then sent as userId.
     */
    String idvalue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_share_app);

        initView();
        isGrantExternalRW(this);
        // Sets the analytics scenario type before the resume/pause tracking calls run.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Fetches on every resume, so the counts refresh after returning from a share.
        if (tv_friends != null) {
            initData();
        }
    }

    /**
     * Builds the request envelope: platform, app version, method name, and a nested parameters map
     * with userId and the first page of up to 10 items. The envelope is serialized to JSON and
     * posted as the single form field "json" to Config.MainServerIP; the reply arrives
     * asynchronously in JsonListener.
     */
    private void initData() {

        String resultString = (String) SharedPreferencesUtils.get(ShareAppActivity.this, "resultString", "");
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            // Takes the id from the user of the first data entry in the stored login result.
            idvalue = loginInfo.getData().get(0).getUser().getId();

            Log.i(TAG, "idvalue" + idvalue);
        }
        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> subdataMap = new HashMap<>();
        subdataMap.put("userId", idvalue);
        subdataMap.put("pageNo", "1");
        subdataMap.put("pageMax", "10");
        dataMap.put("platform", "android");
        dataMap.put("appVersion", "1.1.0");
        dataMap.put("parameters", subdataMap);
        dataMap.put("methodName", "P0023");

        String json = JSONUtils.obj2JsonString(dataMap);
        Log.i(TAG, "JSONHOME" + json);
        RequestBody requestBody = new FormBody.Builder().add("json", json).build();
        MaterialRequest materialRequest = new MaterialRequest(ShareAppActivity.this, 4, requestBody);
        materialRequest.setOnCompleteListener(JsonListener);
        String url = Config.MainServerIP;
        materialRequest.execute(url);
        Log.i(TAG, "url:" + url);
    }

    private void initView() {
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);

        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        linear_customer = (LinearLayout) findViewById(R.id.linear_customer);

        tv_friends = (TextView) findViewById(R.id.tv_friends);
        tv_income = (TextView) findViewById(R.id.tv_income);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both the activity's header views and the popup's children, which
        // ShareApp registers with this; unmatched ids such as iv_image fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.backView://返回图片按钮
            case R.id.linear_backView://返回linearlayout
                finish();
                break;
            case R.id.iv_share://分享
                ShareApp();
                break;
            case R.id.iv_weixin:
            case R.id.tv_weixin:
            case R.id.linear_weixin://点击图片在弹出框中发送给单个好友
                Map<String, String> share_value1 = new HashMap<>();
                share_value1.put("type", "分享App");
                MobclickAgent.onEvent(ShareAppActivity.this, "3000_0001", share_value1);
                // Builds the path from the same "App" name that ShareApp's posted task passes to
                // viewSaveToImage, so both must change together.
                shareWeChatToFriends(Environment.getExternalStorageDirectory() + "/" + "App" + ".jpg");
                break;
            case R.id.iv_friend:
            case R.id.linear_friend:
            case R.id.text_friend:
                Map<String, String> share_value2 = new HashMap<>();
                share_value2.put("type", "分享App");
                MobclickAgent.onEvent(ShareAppActivity.this, "3000_0001", share_value2);
                //分享到朋友圈
                shareWeChatToCircle(Environment.getExternalStorageDirectory() + "/" + "App" + ".jpg");
                break;

            default:
                break;
        }
    }

    /**
     * 分享App
     */
    private void ShareApp() {
        // Inflates the popup and hands its frame to ImageUtils.layoutView with the screen size. It
        // posts the save task, wires the share views to onClick and sets the QR code, then shows
        // the popup at the bottom and dims the window until dismissal.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_shareapp_popupwindow, null);

        FrameLayout hechengtu = (FrameLayout) view.findViewById(R.id.frame_layout);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        ImageView erwei_ma = (ImageView) view.findViewById(R.id.erwei_ma);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）

        // Passes the screen's pixel size, e.g. 1080 by 1920, for the frame that is later saved as
        // the shared image.
        ImageUtils.layoutView(hechengtu, width, height);
        runnable1 = new Runnable() {
            @Override
            public void run() {
                String picPath = ImageUtils.viewSaveToImage(hechengtu, "App");
                Log.i("2333", picPath);
                Log.i("2333", Uri.fromFile(new File(picPath)).toString());
            }
        };
        // The Handler is bound to the calling main thread, so the save runs only after this method
        // returns. By then the QR bitmap set below is already in the frame.
        new Handler().post(runnable1);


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
        // Invitation link with the user id as master_id; getUserId_2 yields an empty id when no
        // login result is stored.
        String codeBaseUrl = "http://share.example:8080/backV2/detail/regist.html" + "?master_id=" + getUserId_2() + "&isRegist=1";//app注册邀请
        Bitmap bitmap = QRCode.createQRCode(codeBaseUrl);
        erwei_ma.setImageBitmap(bitmap);
        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景颜色
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // 设置可以触摸弹出框以外的区域
        popupWindow.setOutsideTouchable(true);
        // 在底部显示
        View parent = LayoutInflater.from(this).inflate(R.layout.fragment_home_test, null);
        // Shown at the bottom of the screen with no offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        //设置加载PopupWindow之后的背景- 背景半透明
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity to half opacity while the popup is open; the dismiss listener restores
        // 1.0 on the same params object.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //当PopupWindow消失时，重新设置回背景
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * 获取用户ID
     */
    public String getUserId_2() {
        // Unlike the idvalue field, this local starts as "" and is returned unchanged when no
        // login result or user id is stored.
        String idvalue = "";

        String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();

            }
        }
        return idvalue;
    }

    /**
     * 处理返回的好友数与收益数据
     */
    private void initSomeItems(String resultString) {
        try {
            Log.i(TAG, "resultStringfriend" + resultString);
            com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(resultString);
            Log.i(TAG, "jsonObjectfriend:" + jsonObject);
            MyFriendsInfo myFriendsInfo = JSON.parseObject(resultString, MyFriendsInfo.class);
            Log.i(TAG, "myFriendsInfo:" + myFriendsInfo);
            if(jsonObject.getInteger("code")==0){
                MyFriendsInfo.DataBean.FriendBean friendBean = myFriendsInfo.getData().get(0).getFriend();
                String friend = friendBean.getFriendNum();
                // An empty or null count leaves the previous text in place.
                if(friend!=null&&!"".equals(friend)){
                    tv_friends.setText(friend);
                }
            // The amount goes through string concatenation before parsing, e.g. 12.5 becomes
            // "12.500"; a null amount becomes "null", whose parse throws into the catch.
            float f = Float.valueOf(""+friendBean.getSumAmount()+"");
            String s = String.format("%.3f", f);
            tv_income.setText(s);
            }else{
                ToastUtil.show(ShareAppActivity.this,myFriendsInfo.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享微信好友 图片分享
     */
    private void shareWeChatToFriends(String path) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = getImageContentUri(new File(path));
        } else {
            imageUri = Uri.fromFile(new File(path));
        }

        Intent shareIntent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, "分享图片"));
    }

    /**
     * 分享到朋友圈
     */
    private void shareWeChatToCircle(String path) {
        // Same URI choice and intent as shareWeChatToFriends, but aimed at the timeline share
        // screen.
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = getImageContentUri(new File(path));
        } else {
            imageUri = Uri.fromFile(new File(path));
        }
        Intent shareIntent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, "分享图片"));
    }


    /**
     * A content URI of the saved image from the FileProvider that the manifest declares, readable
     * by the app it is shared with.
     */
    public Uri getImageContentUri(File imageFile) {
        // The authority string must equal the provider authority in the manifest; getUriForFile
        // throws IllegalArgumentException for files outside the provider's configured paths.
        return FileProvider.getUriForFile(this, "com.lanvario.fileProvider", imageFile);
    }

    /**
     * Android 6.0 EXTERNAL_W读写权限获取
     */
    public static boolean isGrantExternalRW(Activity activity) {
        //Android6.0 先检查是否有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 1);

            return false;
        }

        // Below Android M, install-time grants apply, so it reports true without checking.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session started in onResume.
        MobclickAgent.onPause(this);
    }

}
