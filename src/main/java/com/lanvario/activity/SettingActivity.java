/*
 * Runs the settings screen: it shows the cache size, keeps a switch in step with the system
 * notification permission, and sends every click through one onClick switch keyed on view id.
 * initView runs after setContentView so the view lookups succeed, and it registers this activity
 * as the listener on each clickable view. onResume reads the notification state again each time
 * the screen returns, so the switch shows any change made in system settings. Logging out cancels
 * the KeplerApiManager web-view auth, logs out of AlibcLogin, clears WebView cookies, sends an
 * analytics event, blanks stored profile keys and closes the screen.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.kepler.jd.login.KeplerApiManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.lanvario.R;
import com.lanvario.utils.DataCleanManager;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "SettingActivity";
    private ImageView backView;
    private LinearLayout linear_backView;
    /**
     * Each settings item has a row layout plus its text and icon, and all three are wired to the
     * same onClick case, so a tap anywhere on the item does the same thing.
     */
    private LinearLayout linear_head,linear_buffer,linear_agreemnet,linear_about;
    private ImageView iv_buffer;
    private TextView tv_buffer,tv_agreemnet,tv_about;
    private TextView tv_out_login;
    /**
     * Only checkNotifyPermission sets this switch's checked state. A tap opens the system
     * notification settings and changes nothing in the app, and the state is read again in
     * onResume.
     */
    private SwitchButton switchButton;
    private ImageView iv_agreemnet;
    private ImageView iv_phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must run before initView, because every findViewById there would return
        // null without the inflated layout and the following setOnClickListener calls would fail.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * 初始化控件
     */
    private void initView() {

        //开关通知功能
        switchButton = findViewById(R.id.switchButton);
        switchButton.setOnClickListener(this);

        //消息列表的按钮
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        // The field is declared further down, next to checkNotifyPermission; it is assigned here
        // like the others.
        travel_ticketNextTopText.setOnClickListener(this);

        //返回的按钮
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(this);

        //返回的线性布局
        linear_backView = findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);

        //个人资料线性布局
        linear_head = findViewById(R.id.linear_head);
        linear_head.setOnClickListener(this);

        //清除缓存功能
        tv_buffer = (TextView) findViewById(R.id.tv_buffer);
        tv_buffer.setOnClickListener(this);
        iv_buffer = (ImageView) findViewById(R.id.iv_buffer);
        iv_buffer.setOnClickListener(this);
        linear_buffer = (LinearLayout) findViewById(R.id.linear_buffer);
        linear_buffer.setOnClickListener(this);

        //展示缓存大小的数据
        try {
            // getTotalCacheSize may throw. In that case the exception is only printed and the
            // label keeps whatever text the layout gave it.
            tv_buffer.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //用户协议功能

        tv_agreemnet = (TextView) findViewById(R.id.tv_agreemnet);
        tv_agreemnet.setOnClickListener(this);
        iv_agreemnet = findViewById(R.id.iv_agreemnet);
        iv_agreemnet.setOnClickListener(this);
        linear_agreemnet = findViewById(R.id.linear_agreemnet);
        linear_agreemnet.setOnClickListener(this);

        //关于淘东多功能
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_about.setOnClickListener(this);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_phone.setOnClickListener(this);
        linear_about = (LinearLayout) findViewById(R.id.linear_about);
        linear_about.setOnClickListener(this);

        //退出登录按钮
        tv_out_login = (TextView) findViewById(R.id.tv_out_login);
        tv_out_login.setOnClickListener(this);
    }


    /**
     * Reads the real permission through NotificationManagerCompat instead of a stored flag. It is
     * called from onResume, so after the user returns from system settings the switch matches the
     * new state.
     */
    private void checkNotifyPermission() {
        boolean hasPermission = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (hasPermission) {
// 处于开启状态
            switchButton.setChecked(true);
        } else {
// 处于关闭状态
            switchButton.setChecked(false);
        }
    }

    private TextView travel_ticketNextTopText;

    //这里是点击切换页面的逻辑
    @Override
    public void onClick(View v) {
        // Several ids share each case so that the row, its text and its icon behave the same; a
        // view id not listed here is ignored.
        switch (v.getId()) {
            //返回的按钮
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
            //消息列表的按钮
            case R.id.travel_ticketNextTopText:
                startActivity(new Intent(SettingActivity.this, MyMessageActivity.class));
                break;
            case R.id.iv_agreemnet:
            case R.id.linear_agreemnet:
            case R.id.tv_agreemnet:
                // The analytics payload is a single "type" entry, sent with the event id on the
                // next line; the cache, about and logout cases build theirs the same way.
                Map<String, String> agreement_value = new HashMap<String, String>();
                agreement_value.put("type", "查看用户协议");
                MobclickAgent.onEvent(this, "2000_0011", agreement_value);
                // The rules URL from Config reaches LunBoBeanViewActivity as the "url" extra,
                // which that activity reads to load the page.
                String urlagreement = com.lanvario.common.Config.UseRules;
                Intent intent = new Intent(SettingActivity.this, LunBoBeanViewActivity.class);
                intent.putExtra("url", urlagreement);
                startActivity(intent);
                break;
            //清除缓存功能
            case R.id.iv_buffer:
            case R.id.linear_buffer:
            case R.id.tv_buffer:
                // Nothing is deleted until the user taps the positive button; cancel only
                // dismisses the dialog.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(SettingActivity.this);
                builder2.setMessage("确认清除缓存吗？");
                builder2.setTitle("提示");
                builder2.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> clear_cahe_value = new HashMap<String, String>();
                        clear_cahe_value.put("type", "清理缓存");
                        MobclickAgent.onEvent(SettingActivity.this, "4000_0010", clear_cahe_value);

                        dialog.dismiss();
                        try {
                            // The size is read again after clearing so the label shows what is
                            // left. If clearAllCache throws, the label update and the success
                            // toast are both skipped.
                            DataCleanManager.clearAllCache(SettingActivity.this);
                            tv_buffer.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
                            ToastUtil.show(SettingActivity.this, "清除成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder2.create().show();
                break;
            case R.id.linear_about:
            //关于淘东多功能
            case R.id.tv_about:
            case R.id.iv_phone:
                Map<String, String> about_value = new HashMap<String, String>();
                about_value.put("type", "关于淘东多");
                MobclickAgent.onEvent(SettingActivity.this, "4000_0008", about_value);
                Intent about = new Intent(SettingActivity.this, AboutTddActivity.class);
                startActivity(about);
                break;

            // Chooses the settings screen by SDK level. 26 and up uses the app notification
            // settings with EXTRA_APP_PACKAGE; 21 to 25 uses the same action with "app_package"
            // and "app_uid" extras; 9 to 20 opens the app details page; 8 and below targets the
            // InstalledAppDetails class. Because GINGERBREAD is 9 and FROYO is 8, every level
            // falls into exactly one branch.
            case R.id.switchButton:
                Intent localIntent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK starts the system settings screen as its own task rather
                // than on top of this activity's stack.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // android 8.0引导
                    localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // android 5.0-7.1
                    localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    localIntent.putExtra("app_package", getPackageName());
                    localIntent.putExtra("app_uid", getApplicationInfo().uid);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    // android 2.3(9)-4.4(20)
                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    // android 2.3以下
                    localIntent.setAction(Intent.ACTION_VIEW);
                    localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(localIntent);
                break;

            //退出登录功能
            case R.id.tv_out_login:
                AlertDialog.Builder builder3 = new AlertDialog.Builder(SettingActivity.this);
                builder3.setMessage("确认退出登录吗？");

                builder3.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        Map<String, String> login_out_value = new HashMap<String, String>();
                        login_out_value.put("type", "用户退出登录");

                        //发起安全退出接口
                        KeplerApiManager.getWebViewService().cancelAuth(SettingActivity.this);
                        logout();
                        //再清理WebView的Cookie，Cache。
                        clearWebViewCache();


                        MobclickAgent.onEvent(SettingActivity.this, "2000_0012", login_out_value);
                        dialog.dismiss();
                        try {
                            // The profile keys are overwritten with empty strings, not removed,
                            // and isLogin is stored as false.
                            SharedPreferencesUtils.put(SettingActivity.this, "isLogin", false);
                            SharedPreferencesUtils.put(SettingActivity.this, "resultString", "");
                            SharedPreferencesUtils.put(SettingActivity.this, "HouseDetail", "");
                            SharedPreferencesUtils.put(SettingActivity.this, "phone", "");
                            SharedPreferencesUtils.put(SettingActivity.this, "nickname", "");
                            SharedPreferencesUtils.put(SettingActivity.this, "headimage", "");
                            SharedPreferencesUtils.put(SettingActivity.this, "zfbAccountvalue", "");
                            SharedPreferencesUtils.put(SettingActivity.this, "zfbNamevalue", "");

                            // finish sits inside the try, so if any put throws, the screen stays
                            // open with only part of the keys cleared.
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                builder3.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder3.create().show();
                break;
        }

    }


    /**
     * 退出登录弹窗
     */
    private void selectOutLogin() {
        // Builds a bottom-sheet-style confirmation in a PopupWindow: it dims the activity window
        // to alpha 0.5 while the popup shows and puts it back to 1.0 in the dismiss listener.
        // Confirming clears three login keys and closes the screen.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_out_login_popupwindow, null);
        TextView tv_cancel_pop = (TextView) findViewById(R.id.tv_cancel_pop);
        TextView tv_sure_pop = (TextView) findViewById(R.id.tv_sure_pop);
        final PopupWindow popupWindow = new PopupWindow(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);

        // A background drawable is set so that setOutsideTouchable lets a tap outside the popup
        // dismiss it; a transparent color keeps the layout's own look.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

        popupWindow.setOutsideTouchable(true);
        tv_cancel_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tv_sure_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This path resets only isLogin, resultString and HouseDetail, fewer keys than the
                // dialog logout in onClick.
                SharedPreferencesUtils.put(SettingActivity.this, "isLogin", false);
                SharedPreferencesUtils.put(SettingActivity.this, "resultString", "");
                SharedPreferencesUtils.put(SettingActivity.this, "HouseDetail", "");

                popupWindow.dismiss();
                finish();
            }
        });
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupWindow.setWidth((int) getResources().getDimension(R.dimen.pop_width));
        popupWindow.setHeight(ViewPager.LayoutParams.WRAP_CONTENT);
        // The same params object is captured by the dismiss listener, so it writes alpha 1.0 back
        // onto the attributes it changed here.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }


    //友盟页面统计
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the agent can measure time spent on this
        // screen.
        MobclickAgent.onResume(this);// 统计时长
        // Done in onResume instead of onCreate so the switch also updates when the user comes back
        // from the settings screen opened by a tap on it.
        checkNotifyPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 清除 webView 本地缓存
     */
    public void clearWebViewCache() {
        //清理Cookie

        android.webkit.CookieSyncManager.createInstance(this);
        // CookieSyncManager.createInstance just above must run before the getInstance calls below,
        // because getInstance throws when no instance exists. removeAllCookie already drops
        // session cookies as well as persistent ones.
        android.webkit.CookieManager.getInstance().removeAllCookie();
        android.webkit.CookieManager.getInstance().removeSessionCookie();
        // sync pushes the cleared cookie store to storage now instead of waiting for the next
        // periodic sync.
        android.webkit.CookieSyncManager.getInstance().sync();
        android.webkit.CookieSyncManager.getInstance().startSync();
    }


    //退出登录
    public void logout() {
        // The logout runs asynchronously, and success does nothing. On failure a toast shows the
        // code and message joined with no separator between them, for example code 7 and message
        // "err" give "7err" after the prefix text.
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(this, new LogoutCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {

                Toast.makeText(SettingActivity.this, "退出登录失败 " + code + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
