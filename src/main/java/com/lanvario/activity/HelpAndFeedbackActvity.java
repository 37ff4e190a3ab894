/*
 * Help screen with three rows: feedback, service center and customer hotline. Each row is made of
 * a text, an icon and a container, and all three lead to the same action. Feedback and hotline
 * taps log an analytics event through MobclickAgent before acting. The hotline asks for
 * confirmation in a dialog and then opens the phone dialer. onResume and onPause report the
 * screen's sessions to the same analytics library.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvario.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class HelpAndFeedbackActvity extends Activity implements View.OnClickListener {
    private static final String TAG = "HelpAndFeedbackActvity";

    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private LinearLayout linear_backView;
    private TextView tv_opinion;
    private ImageView iv_opinion;
    private LinearLayout linear_opinion;

    private TextView tv_service_center;
    private ImageView iv_service_center;
    private LinearLayout linear_service_center;

    private TextView tv_ustomer;
    private ImageView iv_ustomer;
    private LinearLayout linear_customer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        initView();

        // Sets the analytics scenario type after the views are built.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void initView() {
        // The title view gets no listener; only the back and row views react to taps.
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);

        tv_service_center = (TextView) findViewById(R.id.tv_service_center);
        tv_service_center.setOnClickListener(this);
        iv_service_center = (ImageView) findViewById(R.id.iv_service_center);
        iv_service_center.setOnClickListener(this);
        linear_service_center = (LinearLayout) findViewById(R.id.linear_service_center);
        linear_service_center.setOnClickListener(this);

        tv_ustomer = (TextView) findViewById(R.id.tv_ustomer);
        tv_ustomer.setOnClickListener(this);
        iv_ustomer = (ImageView) findViewById(R.id.iv_ustomer);
        iv_ustomer.setOnClickListener(this);
        linear_customer = (LinearLayout) findViewById(R.id.linear_customer);
        linear_customer.setOnClickListener(this);

        tv_opinion = (TextView) findViewById(R.id.tv_opinion);
        iv_opinion = (ImageView) findViewById(R.id.iv_opinion);
        iv_opinion.setOnClickListener(this);
        tv_opinion.setOnClickListener(this);
        linear_opinion = (LinearLayout) findViewById(R.id.linear_opinion);
        linear_opinion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cases are grouped so the text, icon and container of a row all act the same. Any other
        // id falls through with no action.
        switch (v.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
            case R.id.tv_opinion:
            case R.id.iv_opinion:
            case R.id.linear_opinion:
                // The event carries a type attribute under its own event id, and it is sent before
                // the feedback screen opens.
                Map<String, String> fankui_value = new HashMap<String, String>();
                fankui_value.put("type", "反馈");
                MobclickAgent.onEvent(this, "4000_0005", fankui_value);

                Intent intent = new Intent(this, OpinionAndFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_service_center:
            case R.id.iv_service_center:
            case R.id.linear_service_center:
                Intent service_center = new Intent(this, ServiceCenterActivity.class);
                startActivity(service_center);
                break;
            case R.id.linear_customer:
            case R.id.iv_ustomer:
            case R.id.tv_ustomer:
                // The hotline tap is logged when the dialog opens, even if the user cancels it.
                Map<String, String> kefu_value = new HashMap<String, String>();
                kefu_value.put("type", "拨打客服热线");
                MobclickAgent.onEvent(this, "4000_0006", kefu_value);

                AlertDialog.Builder builder = new AlertDialog.Builder(HelpAndFeedbackActvity.this);
                builder.setMessage("确认拨号吗？");
                // The title shows the number that the positive button passes to call, so the two
                // literals must stay the same.
                builder.setTitle("0000-00000000");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog is dismissed before the app leaves for the dialer.
                                call("0000-00000000");
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
        }
    }

    private void call(String tel) {
        // ACTION_DIAL only fills the number into the dialer and does not place the call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // NEW_TASK opens the dialer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the analytics library sees when this screen starts and stops
        // being shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
