/*
 * Builds a three-tab main screen. Home and recommend are fragments added once into main_content,
 * while the "mine" tab is a plain view of rows shown or hidden by visibility. The radio group's
 * listener maps the checked tab to an index, shows or hides the recommend fragment and toggles the
 * mine view. Each mine row starts one screen, optionally with string extras, and rows that need a
 * user first check the "isLogin" preference and open the login screen instead. A banner request
 * also runs at start-up and stores its successful response in preferences.
 */
package com.lanvario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvario.R;
import com.lanvario.common.Config;
import com.lanvario.fragment.HomeTestFragment;
import com.lanvario.fragment.RecommendFragment;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 主界面：首页、推荐与"我的"三个标签；"我的"页的每一行打开一个界面，需要用户的行未登录时先去登录。
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Index 0 is home and index 1 is recommend; index 2 has no fragment and stands for the
     * mine_page view.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private View mine_page;
    /**
     * addRow appends rows here in call order, so the list shows them in the order initMine adds
     * them.
     */
    private LinearLayout mine_rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mine_page = findViewById(R.id.mine_page);
        mine_rows = (LinearLayout) findViewById(R.id.mine_rows);
        // Fragments must exist before the check below, because onCheckedChanged reads the
        // fragments list.
        initFragments();
        initMine();
        RadioGroup main_tabs = (RadioGroup) findViewById(R.id.main_tabs);
        main_tabs.setOnCheckedChangeListener(this);
        // check() fires onCheckedChanged, so the listener has to be set first; the initial show
        // and hide state then comes from that same path.
        main_tabs.check(R.id.tab_home);
        initMoneyBanner();
    }

    /** 活动横幅的应答原样存入偏好 "MoneyInfo"（MoneyBannerInfo），任务中心从中取大转盘地址。 */
    private void initMoneyBanner() {
        // Request 4 posts the platform and app version; the response arrives in onDownloaded as a
        // String.
        MaterialRequest mr = new MaterialRequest(this, 4, new FormBody.Builder()
                .add("platform", Config.platform).add("appVersion", Config.appVersion).build());
        mr.setOnCompleteListener(new MaterialRequest.OnCompleteListener() {
            @Override
            public void onDownloaded(Object result) {
                // Only a response whose "code" is 0 is stored; a null result or any other code
                // leaves the previously stored value in place.
                if (result != null && JSON.parseObject((String) result).getIntValue("code") == 0) {
                    SharedPreferencesUtils.put(MainActivity.this, "MoneyInfo", result);
                }
            }

            @Override
            public void onComplete(boolean result) {
            }
        });
        mr.execute(Config.MoneyBanner);
    }

    private void initFragments() {
        fragments.add(HomeTestFragment.getInstance("首页"));
        fragments.add(new RecommendFragment());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(R.id.main_content, fragment);
        }
        // commitNow attaches the fragments synchronously, so they are in place before bringToFront
        // and before the tab check shows or hides them.
        transaction.commitNow();
        mine_page.bringToFront();
    }

    private void initMine() {
        addRow("登录与分享", LoginAndShareActivity.class, false);
        addRow("我的订单", MoneyOrderActivity.class, true);
        addRow("找回订单", FindBackOrderActivity.class, true);
        addRow("每日签到", SignInActivity.class, true);
        addRow("任务中心", TaskActivity.class, true);
        addRow("分享海报", SharePostActivity.class, true);
        // The trailing pairs become string extras; here PagerActivity receives "style" = "5".
        addRow("海报（缩放）", PagerActivity.class, true, "style", "5");
        addRow("海报（景深）", PagerActivity.class, true, "style", "6");
        addRow("邀请好友", ShareAppActivity.class, true);
        addRow("我的好友", MyFriendActivity.class, true);
        addRow("个人资料", UserInformationActivity.class, true);
        addRow("帮助与反馈", HelpAndFeedbackActvity.class, false);
        addRow("设置", SettingActivity.class, false);
        addRow("余额明细", WithdrawRecordActivity.class, true, "typevalue", "1");
        addRow("收入明细", WithdrawRecordActivity.class, true, "typevalue", "2");
        addRow("存款明细", WithdrawRecordActivity.class, true, "typevalue", "3");
        addRow("提现明细", WithdrawRecordActivity.class, true, "typevalue", "4");
        addRow("支付宝账户", AlipayActivity.class, true);
    }

    /**
     * extras is read as key, value pairs; each row's listener keeps its own target, login flag and
     * extras.
     */
    private void addRow(String title, final Class<?> target, final boolean needLogin, final String... extras) {
        TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_mine_row, mine_rows, false);
        row.setText(title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "isLogin" entry falls back to false, which counts as not logged in, so
                // the row opens the login screen and not its target.
                if (needLogin && !(Boolean) SharedPreferencesUtils.get(MainActivity.this, "isLogin", false)) {
                    Intent login = new Intent(MainActivity.this, LoginActivity.class);
                    login.putExtra("finshActivity", 1);
                    startActivity(login);
                    return;
                }
                Intent intent = new Intent(MainActivity.this, target);
                // Pairs are read two at a time, and the i + 1 check drops an unpaired trailing
                // key; for {"typevalue", "1"} this adds one extra.
                for (int i = 0; i + 1 < extras.length; i += 2) {
                    intent.putExtra(extras[i], extras[i + 1]);
                }
                startActivity(intent);
            }
        });
        mine_rows.addView(row);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the home or recommend tab maps to index 2, the mine view.
        int index = checkedId == R.id.tab_home ? 0 : checkedId == R.id.tab_recommend ? 1 : 2;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 首页始终在下层保持布局（它在界面线程上等待菜单网格排好），其他页盖在它上面
        for (int i = 1; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        // Applied at once, so the fragment state matches the tab before the mine view's visibility
        // is changed below.
        transaction.commitNow();
        // The mine view is outside the fragment list and is switched purely by visibility: visible
        // only for index 2 and gone otherwise.
        mine_page.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
    }
}
