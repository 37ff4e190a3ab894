/*
 * Shows a task screen: it reads the cached login response, posts a request with method name P00911
 * to the main server, and fills a list and its header (rate, vitality doughnut and percent) from
 * the reply. onCreate runs initView first, then initData, which sends the request. MaterialRequest
 * hands the reply to JsonListener.onDownloaded, which either shows a retry dialog or passes the
 * text to initSomeItems. The list field is shared with TaskAdapter and filled in place, and the
 * header views created in initView are updated when the reply arrives.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.adapter.TaskAdapter;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.TaskInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.lanvario.views.DoughnutView;
import com.lanvario.views.RiseNumberTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class TaskActivity extends Activity implements View.OnClickListener{
    public static final String TAG="TaskActivity";
    private LinearLayout linear_backView;
    private ImageView backView;
    private TextView travel_ticketNextTopText,tv_head,tv_list,tv_money;
    private ListView lv_list;
    private View vHead;
    String idvalue;
    TaskAdapter taskAdapter;
    TaskInfo taskInfo;
    private TextView tv_tody,tv_plus;
    private RiseNumberTextView tv_percent,tv_rate;
    private DoughnutView doughnutView;
    /**
     * TaskAdapter holds this same list instance, so initSomeItems appends to it and notifies the
     * adapter. Assigning a new list here would leave the adapter showing the old one.
     */
    List<TaskInfo.DataBean.ActivityListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        // initView must run first, because the response handler uses taskAdapter, tv_rate,
        // tv_percent and doughnutView, which are only assigned there.
        initView();
        initData();
    }

    private void initData() {
        list.clear();
        // Uses the login reply cached under "resultString". When nothing is cached, no request is
        // sent and the list stays empty.
        String resultString=(String)SharedPreferencesUtils.get(this,"resultString","");
        if (resultString != null && !resultString.isEmpty()) {
            LoginInfo loginInfo =JSON.parseObject(resultString,LoginInfo.class);

            // idvalue is only assigned when the first entry's user id is non-null and non-empty.
            // Otherwise it stays null and is still sent as userId.
            if (loginInfo.getData().get(0).getUser().getId()!=null&&!"".equals(loginInfo.getData().get(0).getUser().getId())) {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
            Log.i(TAG, "idvalue" + idvalue);
            // The request is an envelope with platform, appVersion, methodName and a nested
            // parameters map. It is serialized to one JSON string and posted as the single form
            // field "json".
            Map<String, Object> dataMap = new HashMap<String, Object>();
            Map<String, Object> subdataMap = new HashMap<String, Object>();
            subdataMap.put("userId", idvalue);
            dataMap.put("platform", "android");
            dataMap.put("appVersion", "1.1.0");
            dataMap.put("parameters", subdataMap);
            dataMap.put("methodName", "P00911");
            String json = JSONUtils.obj2JsonString(dataMap);
            Log.i(TAG, "JSONHOME" + json);
            RequestBody formBody = new FormBody.Builder()
                    .add("json", json)
                    .build();
            // The reply text arrives later in JsonListener.onDownloaded, not in this method.
            MaterialRequest mr = new MaterialRequest(this, 4, formBody);
            mr.setOnCompleteListener(JsonListener);
            String url = Config.MainServerIP;
            mr.execute(url);
            Log.i(TAG, "url:" + url);
        }
    }


    private void initView() {
        travel_ticketNextTopText = (TextView)findViewById(R.id.travel_ticketNextTopText);


        backView=(ImageView)findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView=(LinearLayout)findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);


        lv_list=(ListView)findViewById(R.id.lv_list);
        // vHead is only inflated while null, so the header views are looked up once per inflation.
        if(vHead==null){
            vHead=View.inflate(this,R.layout.task_head,null);

            tv_tody=(TextView)vHead.findViewById(R.id.tv_tody);
            tv_percent=(RiseNumberTextView)vHead.findViewById(R.id.tv_percent);
            TextPaint percentPaint = tv_percent.getPaint();
            percentPaint.setFakeBoldText(true);
            tv_rate=(RiseNumberTextView)vHead.findViewById(R.id.tv_rate);
            tv_money=(TextView)vHead.findViewById(R.id.tv_money);
            tv_list=(TextView)vHead.findViewById(R.id.tv_list);

            doughnutView=(DoughnutView)vHead.findViewById(R.id.doughnutView);
            tv_plus=(TextView)vHead.findViewById(R.id.tv_plus);

            percentPaint = tv_percent.getPaint();
            percentPaint.setFakeBoldText(true);
        }


        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        lv_list.addHeaderView(vHead);
        taskAdapter=new TaskAdapter(this,list);
        lv_list.setAdapter(taskAdapter);
    }


    /**
     * onComplete does nothing; every outcome is handled in onDownloaded.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onComplete(boolean success) {

        }

        @Override
        public void onDownloaded(Object result) {
            try {
                // A result that is not a String throws ClassCastException here, which the catch
                // below only prints.
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                // A null result means no response came back, so the user gets a retry prompt instead
                // of an attempt to parse.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TaskActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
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
     * 设置数据
     */
    private void initSomeItems(String json) {
        String resultString = json;
        try {
            Log.i(TAG, "resultStringTask" + resultString);
            // This generic parse is used only for logging. Malformed text throws here and ends in
            // the toast in the catch block.
            JSONObject jsonObject = JSON.parseObject(resultString);
            Log.i(TAG, "jsonObjecttask: " + jsonObject);

            taskInfo = JSON.parseObject(json, TaskInfo.class);
            Log.i(TAG, "taskInfo: " + taskInfo);
            // A code of 0 fills the screen; any other code shows the server's message instead.
            if (taskInfo.getCode() == 0) {
                // Entries are appended, not replaced, so the list is only emptied by initData.
                list.addAll(taskInfo.getData().get(0).getActivityList());
                taskAdapter.notifyDataSetChanged();

                    taskInfo.getData().get(0).getRatesYear();
                    // A missing or non-numeric ratesYear throws NumberFormatException, which the
                    // catch below turns into the retry toast.
                    float ratef=Float.valueOf(taskInfo.getData().get(0).getRatesYear());
                    tv_rate.setFloat(1.0f,ratef);
                    tv_rate.setDuration(2000);
                    tv_rate.start();


                // Appending "" turns vitality of any type into text before parsing; a null
                // vitality becomes "null" and fails to parse.
                float percentf=Float.valueOf(taskInfo.getData().get(0).getVitality()+"");
                doughnutView.setValue(new Random().nextInt(360));
                // This second call sets the value that remains, scaled from vitality, e.g. 50
                // gives 120 and 100 gives 240.
                doughnutView.setValue(percentf*2.4f);


                Log.i(TAG, "percentf" + percentf);
                // The cast truncates, so 72.9 shows as 72.
                int percent=(int)percentf;
                tv_percent.setInteger(1,percent);
                tv_percent.setDuration(2000);
                tv_percent.start();

            } else {
                ToastUtil.show(this, taskInfo.getMessage());
            }
        } catch (Exception e) {
            // Any failure while parsing or updating views ends here with the same retry message as
            // a network failure.
            Log.e(TAG, "服务器挂了");
            ToastUtil.show(this, "网络不稳定，请重试");
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Both the back icon and its surrounding layout close the screen.
        switch (v.getId()){
            case R.id.backView:
            case R.id.linear_backView:
                    finish();
                break;

        }
    }
}
