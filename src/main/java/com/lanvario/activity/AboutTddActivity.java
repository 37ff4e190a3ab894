/*
 * Shows an about screen with a back control and two entries, each opening LunBoBeanViewActivity
 * with a different "url" extra. initView wires the text, icon and row container of every entry to
 * this activity as the single click listener, so onClick dispatches by view id. The usage-guide
 * entry also reports a MobclickAgent event before navigating. onResume and onPause forward the
 * lifecycle to MobclickAgent.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.common.Config;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AboutTddActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "AboutTddActivity";
    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private LinearLayout linear_backView;
    private TextView tv_user_rules;
    private ImageView iv_user_rules;
    private LinearLayout linear_user_rules;
    private TextView tv_user_tdd;
    private ImageView iv_user_tdd;
    private LinearLayout linear_user_tdd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_tdd);
        initView();
        // 统计场景设为普通场景
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; the title
     * view is looked up but gets no listener.
     */
    private void initView() {
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        tv_user_rules = (TextView) findViewById(R.id.tv_user_rules);
        tv_user_rules.setOnClickListener(this);
        iv_user_rules = (ImageView) findViewById(R.id.iv_user_rules);
        iv_user_rules.setOnClickListener(this);
        linear_user_rules = (LinearLayout) findViewById(R.id.linear_user_rules);
        linear_user_rules.setOnClickListener(this);
        tv_user_tdd = (TextView) findViewById(R.id.tv_user_tdd);
        tv_user_tdd.setOnClickListener(this);
        iv_user_tdd = (ImageView) findViewById(R.id.iv_user_tdd);
        iv_user_tdd.setOnClickListener(this);
        linear_user_tdd = (LinearLayout) findViewById(R.id.linear_user_tdd);
        linear_user_tdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each entry's label, icon and surrounding row share one case, so a tap anywhere on the
        // row behaves the same.
        switch (v.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
            case R.id.tv_user_rules:
            case R.id.iv_user_rules:
            case R.id.linear_user_rules:
                // Both entries reuse the same viewer activity and differ only in the "url" extra;
                // the rules entry passes Config.UseRules unchanged.
                Intent user = new Intent(AboutTddActivity.this, LunBoBeanViewActivity.class);
                user.putExtra("url", Config.UseRules);
                startActivity(user);
                break;
            case R.id.tv_user_tdd:
            case R.id.iv_user_tdd:
            case R.id.linear_user_tdd:
                Map<String, String> use_tdd_value = new HashMap<>();
                use_tdd_value.put("type", "查看如何使用淘东多");
                // The event carries one "type" attribute, so the statistic can be grouped by that
                // label.
                MobclickAgent.onEvent(AboutTddActivity.this, "2000_0014", use_tdd_value);
                Intent tdd = new Intent(AboutTddActivity.this, LunBoBeanViewActivity.class);
                // The guide page address is formed by appending a fixed relative path to
                // Config.MainServerIPnew.
                String tddurl = Config.MainServerIPnew + "tddIntroduce/tddIntroduction.html";
                tdd.putExtra("url", tddurl);
                startActivity(tdd);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Matched by the call in onPause, so the analytics agent sees both the start and the end
        // of each visible period.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
