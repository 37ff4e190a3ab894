/*
 * Shows the signed-in user's profile (nickname, masked phone number and avatar) from values kept
 * in SharedPreferences, and lets the user change the nickname on another screen or replace the
 * avatar. The avatar flow runs as a chain of results: a bottom popup opens the camera or gallery,
 * onActivityResult sends the picked image to ClipImageActivity, and the cropped result is decoded,
 * shown at once, Base64-encoded and posted to the main server. The response lands in JsonListener,
 * which on code 0 stores the returned file URL under "headimage". tempFile carries the camera's
 * output file from gotoCamera to onActivityResult, and it is saved in the instance state so the
 * camera result can still find it if the screen was recreated meanwhile.
 */
package com.lanvario.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvario.R;
import com.lanvario.bean.HeadImage;
import com.lanvario.bean.LoginInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.Base64Utils;
import com.lanvario.utils.FileUtil;
import com.lanvario.utils.FrescoUtil;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.views.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class UserInformationActivity extends Activity
        implements View.OnClickListener {
    public static final String TAG = "UserInformationActivity";
    //创建临时拍照图片文件名称
    private File tempFile;
    /**
     * Request codes keep the camera, gallery and crop results apart in onActivityResult; the two
     * storage codes below tag permission requests only.
     */
    private static final int REQUEST_CAPTURE = 100;  //系统相机
    private static final int REQUEST_PICK = 101; //选择相册
    private static final int REQUEST_CROP_PHOTO = 102;  //裁剪
    /**
     * onRequestPermissionsResult only passes the result to super, so after a grant nothing opens
     * by itself and the user taps the popup option again.
     */
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
    /**
     * User id taken from the first data entry of the stored login result; it is sent as userId in
     * the avatar upload and stays null when no login result is stored.
     */
    String idvalue;
    String nickname;
    String phonevalue;
    private TextView travel_ticketNextTopText;
    private LinearLayout linear_backView,linear_head,linear_name;
    private ImageView backView,iv_go_head,iv_go_name;
    private TextView tv_out_login,tv_name,tv_phone;
    private CircleImageView iv_head;
    private SimpleDraweeView iv_headsd;
    String wxheadimgurl;

    /**
     * Restores tempFile before initView, then fills the views once; onResume runs right after and
     * fills them again.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        // The photo file chosen before the camera opened outlives a recreation of this screen.
        if (savedInstanceState != null) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        }
        initView();
        // Sets the analytics agent to its normal scenario type before the first onResume reports
        // to it.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        checkCameraPermission();
    }


    /**
     * Only API 23 and later ask at run time; older versions hold the permission from install.
     * Request code 1 is not one of the constants above and has no handler of its own.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the path survives recreation; a null tempFile is stored and
        // restored as null.
        outState.putSerializable("tempFile", tempFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Re-reads the stored profile on every resume, so values written while another screen was on
     * top, such as a new nickname or the uploaded avatar URL, show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause in onPause so the analytics agent can time the visit.
        MobclickAgent.onResume(this);
        if (travel_ticketNextTopText != null) {
            String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
                if(resultString!=null&&!resultString.equals("")){
                LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
                // Assumes the stored login JSON has at least one data entry with a user; an empty
                // list makes get(0) throw.
                idvalue = loginInfo.getData().get(0).getUser().getId();
                com.tencent.mm.opensdk.utils.Log.i("UserInformationActivity", "idvalue" + idvalue);
            }
            String NickNamevalue = (String) SharedPreferencesUtils.get(this,"nickname", "");
            String headimgurl = (String) SharedPreferencesUtils.get(this,"headimage", "");
            String phonevalue = (String) SharedPreferencesUtils.get(this,"phone", "");
            com.tencent.mm.opensdk.utils.Log.i("UserInformationActivity", "phonevalue" + phonevalue);
            com.tencent.mm.opensdk.utils.Log.i("UserInformationActivity", "nickname" + NickNamevalue);
            com.tencent.mm.opensdk.utils.Log.i("UserInformationActivity", "headimgurl" + headimgurl);
            com.tencent.mm.opensdk.utils.Log.i("UserInformationActivity", "phonevalue" + phonevalue);
            if (!TextUtils.isEmpty(phonevalue)) {
                // Keeps the first three and the characters at indexes 7 to 10, e.g. "13812345678"
                // becomes "138****5678"; the value must have at least 11 characters or substring
                // throws.
                String phone = phonevalue.substring(0, 3) + "****" + phonevalue.substring(7, 11);
                tv_phone.setText(phone);
            }

            if (!TextUtils.isEmpty(NickNamevalue)) {
                tv_name.setText(NickNamevalue);
            } else {
                tv_name.setText("暂无昵称");
            }
            // A stored avatar is drawn by the Fresco view and the circular view is hidden; with
            // none the circular view shows the bundled default image.
            if (!TextUtils.isEmpty(headimgurl)) {
                iv_headsd.setVisibility(View.VISIBLE);
                iv_head.setVisibility(View.GONE);
                // A value containing "http" is used as a full URL; anything else is treated as a
                // path after Config.image_url, e.g. "u/a.jpg" becomes Config.image_url +
                // "u/a.jpg".
                if (headimgurl.contains("http")) {
                    FrescoUtil.setImage(this, iv_headsd, 320, 240, 0, headimgurl, false);
                } else{
                    FrescoUtil.setImage(this, iv_headsd, 320, 240, 0, Config.image_url +headimgurl, false);
                }

            }else{
                iv_headsd.setVisibility(View.GONE);
                iv_head.setVisibility(View.VISIBLE);
                iv_head.setImageResource(R.drawable.my_head);
            }
        }
    }


    /**
     * Finds the views and wires every tappable one to onClick, then reads the stored profile the
     * same way onResume does.
     */
    private void initView() {
        iv_headsd = (SimpleDraweeView) findViewById(R.id.iv_headsd);
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);

        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);

        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);

        linear_head = (LinearLayout) findViewById(R.id.linear_head);
        linear_head.setOnClickListener(this);

        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_go_name = (ImageView) findViewById(R.id.iv_go_name);
        linear_name = (LinearLayout) findViewById(R.id.linear_name);

        tv_phone = (TextView) findViewById(R.id.tv_phone);

        linear_name.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        iv_go_name.setOnClickListener(this);

        String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
        if(resultString!=null&&!resultString.equals("")){
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            idvalue = loginInfo.getData().get(0).getUser().getId();
            com.tencent.mm.opensdk.utils.Log.i("UserInformationActivity", "idvalue" + idvalue);
        }
        String NickNamevalue = (String) SharedPreferencesUtils.get(this,"nickname", "");
        String headimgurl = (String) SharedPreferencesUtils.get(this,"headimage", "");
        String phonevalue = (String) SharedPreferencesUtils.get(this,"phone", "");
        com.tencent.mm.opensdk.utils.Log.i("UserInformationActivity", "phonevalue" + phonevalue);
        com.tencent.mm.opensdk.utils.Log.i("UserInformationActivity", "nickname" + NickNamevalue);
        com.tencent.mm.opensdk.utils.Log.i("UserInformationActivity", "headimgurl" + headimgurl);
        com.tencent.mm.opensdk.utils.Log.i("UserInformationActivity", "phonevalue" + phonevalue);
        if (!TextUtils.isEmpty(phonevalue)) {
            String phone = phonevalue.substring(0, 3) + "****" + phonevalue.substring(7, 11);
            tv_phone.setText(phone);
        }

        if (!TextUtils.isEmpty(NickNamevalue)) {
            tv_name.setText(NickNamevalue);
        } else {
            tv_name.setText("暂无昵称");
        }
        // Here the stored value is always appended to Config.image_url; onResume, which follows
        // onCreate, redraws it with the "http" check.
        if (!TextUtils.isEmpty(headimgurl)) {
            iv_headsd.setVisibility(View.VISIBLE);
            iv_head.setVisibility(View.GONE);

                FrescoUtil.setImage(this, iv_headsd, 320, 240, 0, Config.image_url +headimgurl, false);

        }else{
            iv_headsd.setVisibility(View.GONE);
            iv_head.setVisibility(View.VISIBLE);
            iv_head.setImageResource(R.drawable.my_head);
        }



    }

    @Override
    public void onClick(View v) {
        // Fresh map per click, holding only the event label that is sent with the analytics event.
        Map<String, String> value = new HashMap<>();
        switch (v.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
            // The avatar row and the avatar itself both log the same event and open the photo
            // source popup.
            case R.id.linear_head:
            case R.id.iv_head:
                value.put("type", "修改用户头像");
                MobclickAgent.onEvent(this, "2000_0009", value);
                uploadHeadImage();
                break;
            case R.id.linear_name:
            case R.id.tv_name:
            case R.id.iv_go_name:
                value.put("type", "修改用户昵称");
                MobclickAgent.onEvent(this, "2000_0010", value);
                // Opens the nickname editor; onResume reloads the nickname from preferences when
                // this screen returns.
                Intent intent = new Intent(this,RepairNameActivity.class);
                startActivity(intent);
                break;

        }

    }

    /**
     * Shows a bottom popup with camera, gallery and cancel buttons and dims this window to half
     * opacity while it is open.
     */
    private void uploadHeadImage() {
        //拍照上传头像
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        TextView btnCarema = view.findViewById(R.id.btn_camera);
        TextView btnPhoto = view.findViewById(R.id.btn_photo);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        //创建PopupWindow实例，LayoutParams.MATCH_PARENT和LayoutParams.WRAP_CONTENT分别是宽度和高度
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, // 宽度
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置透明背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // With the transparent background set, a touch outside closes the popup and fires the
        // dismiss listener like the buttons do.
        popupWindow.setOutsideTouchable(true);

        // A freshly inflated copy of this screen's layout is used as the anchor view;
        // Gravity.BOTTOM with zero offsets places the popup at the bottom edge.
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_user_information, null);
        //设置 popupWindow显示的位置，参照对象，x轴的偏移量，y轴的偏移量
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The same attributes object is changed here and in the dismiss listener, so every way of
        // closing the popup puts alpha back to 1.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置屏幕透明度
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //监听popupWindow的关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        btnCarema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes its photo to shared external storage, so write permission is
                // needed before gotoCamera; the popup is dismissed in both branches.
                if (ContextCompat.checkSelfPermission(UserInformationActivity.this, Manifest.permission.
                        WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UserInformationActivity.this, new String[]{Manifest.permission.
                            WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
                popupWindow.dismiss();
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading a gallery image needs read permission; without it only the request is
                // made and the picker stays closed.
                if (ContextCompat.checkSelfPermission(UserInformationActivity.this, Manifest
                        .permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UserInformationActivity.this, new String[]{Manifest
                            .permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoPhoto();
                }
                popupWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    //打开相册
    private void gotoPhoto() {
        com.tencent.mm.opensdk.utils.Log.i("evan", "*****************打开图库********************");//调用相册
        // ACTION_PICK over the external image store, wrapped in a chooser; the chosen image's Uri
        // comes back as the result data.
        Intent photoIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(
                Intent.createChooser(photoIntent, "请选择图片"),
                REQUEST_PICK);  //采用ForResult打开
    }

    //打开相机
    private void gotoCamera() {
        Log.d("evan", "*****************打开相机********************");
        //创建拍照存储的图片文件
        tempFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath()
                + "/image/"), System.currentTimeMillis() + ".jpg");

        //跳转到调用系统相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, "com.lanvario" +
                    ".fileProvider", tempFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // With EXTRA_OUTPUT set the camera writes the full image into tempFile, so the handler
        // reads that file rather than the result Intent.
        startActivityForResult(cameraIntent, REQUEST_CAPTURE);   //这里用大于0的值作为标记请求码
    }

    /**
     * 打开截图界面
     */
    public void gotoClipActivity(Uri uri) {
        // A missing Uri ends the flow quietly with no crop screen.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.setData(uri);
        // ClipImageActivity is expected to return the cropped image's Uri as its result data.
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //当调用相机或图库成功后，跳转到ClipImageActivity
        switch (requestCode) {
            // The camera case works from tempFile, which onSaveInstanceState keeps across
            // recreation; a cancelled capture does nothing.
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    //如果调用的是系统的相机，会被放到刚开始我们传递的Uri中去
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;

            case REQUEST_PICK:
                if (resultCode == RESULT_OK) { //选择相册完成
                    // Assumes a successful pick always carries an Intent; a null data here would
                    // throw.
                    Uri uri = data.getData(); //返回的是这个Uri
                    gotoClipActivity(uri);
                }
                break;

            case REQUEST_CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    // A crop result with no Uri ends handling without an upload.
                    final Uri resultUri = data.getData();
                    if (resultUri == null) {
                        return;
                    }
                    // The Uri is turned into a file path, decoded at full size, shown in the
                    // circular view right away, then uploaded; BitmapFactory returns null for a
                    // file it cannot decode.
                    String cropImagePath = FileUtil.getRealFilePathFromUri(getApplicationContext(),
                            resultUri);
                    com.tencent.mm.opensdk.utils.Log.i("UserInformationActivity", "cropImagePath" + cropImagePath);
                    Bitmap bitMap = BitmapFactory.decodeFile(cropImagePath);
                    iv_head.setImageBitmap(bitMap);
                    uploadFile(bitMap);
                }
                break;

        }
    }

    /**
     * Builds the request envelope: the user id and Base64 image go under "parameters", beside
     * platform, app version and method name. If encoding throws, imageFile stays null and the
     * request is still sent.
     */
    private void uploadFile(Bitmap bitmap) {
        String encodeBase64FileString = null;
        try {
            encodeBase64FileString = Base64Utils.bitmapToBase64(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("data1：", "" + encodeBase64FileString);
        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> subdataMap = new HashMap<String, Object>();
        //用户Id
        subdataMap.put("userId", idvalue);
        //头像文件
        subdataMap.put("imageFile", encodeBase64FileString);
        dataMap.put("platform", "android");
        dataMap.put("appVersion", "1.1.0");
        dataMap.put("parameters", subdataMap);
        dataMap.put("methodName", "P00110");
        // Produces e.g.
        // {"platform":"android","appVersion":"1.1.0","methodName":"P00110","parameters":{"userId":"...","imageFile":"..."}},
        // key order depending on the HashMap.
        String json = JSONUtils.obj2JsonString(dataMap);
        com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + json);

        // The whole JSON goes as one form field named "json" to Config.MainServerIP; the response
        // is handled by JsonListener.
        RequestBody formBody = new FormBody.Builder().add(
                "json", json).build();
        MaterialRequest mr2 = new MaterialRequest(this,
                4, formBody);
        mr2.setOnCompleteListener(JsonListener);

        String url2 = Config.MainServerIP;
        mr2.execute(url2);
        com.tencent.mm.opensdk.utils.Log.i(TAG, "url:" + url2);
    }
    /**
     * Receives the server reply: a null string shows a retry dialog, anything else goes to
     * initSomeItems, and exceptions are only printed.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", "" + jsonString);


                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserInformationActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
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

        @Override
        public void onComplete(boolean result) {

        }

        // Parses the reply twice, as a generic object to read "code" and as HeadImage for the
        // message and data. A missing code throws while unboxing and is caught below.
        private void initSomeItems(String json) {
            String resultStringheadimage = json;
            try {

                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringheadimage" + resultStringheadimage);
                JSONObject jsonObject = JSON.parseObject(resultStringheadimage);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "headimage:" + jsonObject);
                HeadImage headImage = JSON.parseObject(json,
                        HeadImage.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "headImage: " + headImage);
                int code = jsonObject.getInteger("code");
                // On code 0 the circular view, which already holds the cropped bitmap, is shown
                // and the first returned file URL is stored so the next onResume loads it; any
                // other code only shows the server message.
                if (code == 0) {
                    iv_headsd.setVisibility(View.GONE);
                    iv_head.setVisibility(View.VISIBLE);
                    Toast.makeText(UserInformationActivity.this,
                            headImage.getMessage(), Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.put(UserInformationActivity.this, "headimage", headImage.getData().get(0).getFile_url());
                } else {
                    Toast.makeText(UserInformationActivity.this,
                            headImage.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Ends the visit that MobclickAgent.onResume began.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
