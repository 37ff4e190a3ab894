/*
 * Shows the logged-in user's paged finance records in one of four categories. The category comes
 * from the "typevalue" intent extra or from a popup picker. onCreate binds the views, shows a
 * loading dialog and calls initData, which posts a JSON envelope as a form field. JsonListener
 * parses the reply, animates the total and appends the page's rows to the list that backs the
 * adapter. The fields type, page and list are shared by every path: switching category clears list
 * and resets page to 1, pull-down resets page, load-more increments it, and an empty page rolls it
 * back.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.adapter.WithdrawRecordAdapter;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.WithdrawRecordInfo;
import com.lanvario.common.Config;
import com.lanvario.interfaces.OnRefreshListener;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.LoadingDialog;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.lanvario.views.RefreshListView;
import com.lanvario.views.RiseNumberTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/*
提现记录界面
 */
public class WithdrawRecordActivity extends Activity implements View.OnClickListener, OnRefreshListener {
    /**
     * Pull-to-refresh list whose refreshing and loading states decide, when a reply arrives,
     * whether the list is cleared and whether the header or footer is hidden.
     */
    private RefreshListView lv_list;

    /**
     * Animates the total amount from each successful reply.
     */
    private RiseNumberTextView tv_money;

    private View vHead;
    /**
     * Category code sent as the "type" request parameter. It stays null unless typevalue is "1" to
     * "4" or a popup button sets it.
     */
    String type;
    private ImageView backView;
    private LinearLayout linear_backView;
    FrameLayout titleLayout;
    /**
     * Raw category extra from the launching Intent. initView calls equals on it, so the activity
     * must be started with this extra or it throws a NullPointerException.
     */
    String typevalue;
    private Button iv_popwindow;

    private TextView travel_ticketNextTopText;
    public static final String TAG = "WithdrawRecordActivity";
    private ImageView image_nodate;
    private TextView tv_text, tv_prompt;
    private LinearLayout linear_head;

    /**
     * Recreated on every selectKinds call. The radio handlers dismiss it, and they can only fire
     * while it is showing because the buttons live in its content view.
     */
    PopupWindow popupWindow;
    /**
     * Assigned only in selectKinds, so they are null until the popup has been opened once.
     */
    private RadioButton rb_balance, rb_income, rb_deposit, rb_withdraw;
    private TextView tv_withdraw;
    /**
     * One-based page number sent as pageNo. Ten rows are requested per page.
     */
    private int page = 1;
    private TextView tv_go_withdraw;
    /**
     * Stays empty unless the cached login info holds a user id, and keeps its last value across
     * requests.
     */
    String idvalue = "";
    /**
     * Backing list passed to the adapter in initView and never reassigned. It is mutated in place
     * so notifyDataSetChanged sees every change.
     */
    List<WithdrawRecordInfo.DataBean.FinanceDetailsBean> list = new ArrayList<>();
    WithdrawRecordAdapter withdrawRecordAdapter;
    WithdrawRecordInfo withdrawRecordInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView runs before initData because it sets type from typevalue, and the request reads
        // type. The loading dialog is only dismissed inside initSomeItems.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        typevalue = getIntent().getStringExtra("typevalue");
        com.tencent.mm.opensdk.utils.Log.i(TAG, "typevalue" + typevalue);
        initView();
        initProgress();
        initData();
        MobclickAgent.setScenarioType(WithdrawRecordActivity.this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    LoadingDialog loadingDialog;

    //初始化加载框
    private void initProgress() {
        // Loading dialog built from a GIF raw resource and shown right away.
        loadingDialog = new LoadingDialog(this, R.raw.loading, "GIF");
        loadingDialog.show();
    }

    private void initData() {

        // If no login string is cached, no request is sent and JsonListener never runs.
        String resultString = (String) SharedPreferencesUtils.get(WithdrawRecordActivity.this, "resultString", "");
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            // Takes the id from the first data entry's user, so the cached login JSON must have a
            // non-empty data list.
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
            com.tencent.mm.opensdk.utils.Log.i(TAG, "idvalue" + idvalue);
            // Builds the request envelope. For example, type "2" on page 3 sends parameters
            // {userId, type:"2", pageNo:3, pageMax:"10"} with platform, appVersion and methodName
            // beside it.
            Map<String, Object> dataMap = new HashMap<String, Object>();
            Map<String, Object> subdataMap = new HashMap<String, Object>();
            subdataMap.put("userId", idvalue);
            // 交易类型 1.可用余额 2.累计收益 3.存款明细 4提现成功记录
            subdataMap.put("type", type);
            subdataMap.put("pageNo", page);
            subdataMap.put("pageMax", "10");
            dataMap.put("platform", "android");
            dataMap.put("appVersion", "1.1.0");
            dataMap.put("parameters", subdataMap);
            dataMap.put("methodName", "P0032");
            String json = JSONUtils.obj2JsonString(dataMap);
            com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + json);
            // The whole envelope travels as a single form field named "json".
            RequestBody formBody = new FormBody.Builder()
                    .add("json", json)
                    .build();
            // The reply comes back through JsonListener.onDownloaded.
            MaterialRequest materialRequest = new MaterialRequest(WithdrawRecordActivity.this, 4, formBody);
            materialRequest.setOnCompleteListener(JsonListener);
            String url = Config.MainServerIP;
            materialRequest.execute(url);
            Log.i(TAG, "url:" + url);
        }
    }

    /**
     * Finds the views, binds the adapter to the shared list and adds the list header. It then
     * applies labels for the starting category.
     */
    private void initView() {

        titleLayout = (FrameLayout) findViewById(R.id.titleLayout);
        // 标题
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        travel_ticketNextTopText.setOnClickListener(this);

        //返回
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);

        lv_list = (RefreshListView) findViewById(R.id.lv_list);

        // 无数据
        image_nodate = (ImageView) findViewById(R.id.image_nodate);
        image_nodate.setOnClickListener(this);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setOnClickListener(this);

        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        iv_popwindow = (Button) findViewById(R.id.iv_popwindow);
        iv_popwindow.setOnClickListener(this);
        withdrawRecordAdapter = new WithdrawRecordAdapter(WithdrawRecordActivity.this, list);
        lv_list.setAdapter(withdrawRecordAdapter);
        lv_list.setOnRefreshListener(this);

        // Header view inflated from withdraw_head and added as the list's first row.
        vHead = View.inflate(WithdrawRecordActivity.this, R.layout.withdraw_head, null);
        lv_list.addHeaderView(vHead);

        //去提现
        tv_go_withdraw = (TextView) findViewById(R.id.tv_go_withdraw);
        tv_go_withdraw.setOnClickListener(this);

        linear_head = (LinearLayout) findViewById(R.id.linear_head);
        linear_head.setOnClickListener(this);

        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(this);

        tv_money = (RiseNumberTextView) findViewById(R.id.tv_money);
        tv_money.setOnClickListener(this);
        // Each branch assigns type only when the value matches. For category 4, tv_withdraw and
        // tv_prompt keep whatever the layout defines.
        if (typevalue.equals("1")) {
            type = typevalue;
            travel_ticketNextTopText.setText("可用余额");
            tv_go_withdraw.setVisibility(View.VISIBLE);
            tv_withdraw.setText("可用余额(元)");
            tv_prompt.setVisibility(View.GONE);

        }

        if (typevalue.equals("2")) {
            type = typevalue;
            travel_ticketNextTopText.setText("累计收益");
            tv_withdraw.setText("累计收益(元)");
            tv_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText("每日凌晨1点为您结算当天收益");
            tv_go_withdraw.setVisibility(View.GONE);
        }
        if (typevalue.equals("3")) {
            type = typevalue;
            travel_ticketNextTopText.setText("存款明细");
            tv_withdraw.setText("累计存款(元)");
            tv_go_withdraw.setVisibility(View.GONE);
            tv_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText("购买可存入的商品，消费额将存入存款中");
        }
        if (typevalue.equals("4")) {
            type = typevalue;
            travel_ticketNextTopText.setText("提现记录");
            tv_go_withdraw.setVisibility(View.GONE);

        }
    }

    /**
     * One handler for all clickable views in the activity and in the category popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
            //分类
            case R.id.iv_popwindow:
            // The title text and the popup button both open the category picker.
            case R.id.travel_ticketNextTopText:
                selectKinds();
                break;
            // Every category button follows the same steps: set the labels, check its own button
            // and uncheck the other three, clear the list, reset page to 1 and request the first
            // page. These handlers hide tv_go_withdraw with INVISIBLE, which keeps its layout
            // space, while initView uses GONE.
            case R.id.rb_balance:
                tv_go_withdraw.setVisibility(View.VISIBLE);
                tv_withdraw.setText("可用余额(元)");
                type = "1";
                travel_ticketNextTopText.setText("可用余额");
                tv_prompt.setVisibility(View.GONE);
                rb_balance.setChecked(true);
                rb_deposit.setChecked(false);
                rb_income.setChecked(false);
                rb_withdraw.setChecked(false);
                list.clear();
                page = 1;
                initData();
                popupWindow.dismiss();
                break;
            case R.id.rb_deposit:
                tv_go_withdraw.setVisibility(View.INVISIBLE);
                tv_withdraw.setText("累计存款(元)");
                type = "3";
                travel_ticketNextTopText.setText("存款明细");
                tv_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText("购买可存入的商品，消费额将存入存款中");
                rb_deposit.setChecked(true);
                rb_balance.setChecked(false);
                rb_income.setChecked(false);
                rb_withdraw.setChecked(false);
                list.clear();
                page = 1;
                initData();
                popupWindow.dismiss();
                break;
            // Unlike the balance and deposit cases, the popup is dismissed before the list is
            // cleared and the request is sent.
            case R.id.rb_income:
                tv_go_withdraw.setVisibility(View.INVISIBLE);
                tv_withdraw.setText("累计收益(元)");
                type = "2";
                travel_ticketNextTopText.setText("累计收益");
                tv_prompt.setVisibility(View.VISIBLE);
                tv_prompt.setText("每日凌晨1点为您结算当天收益");
                rb_income.setChecked(true);
                rb_balance.setChecked(false);
                rb_deposit.setChecked(false);
                rb_withdraw.setChecked(false);
                popupWindow.dismiss();
                list.clear();
                page = 1;
                initData();
                break;
            // This label is set only here; opening the activity directly on category 4 leaves the
            // layout's own text.
            case R.id.rb_withdraw:
                tv_go_withdraw.setVisibility(View.INVISIBLE);
                tv_withdraw.setText("累计提现成功(元)");
                type = "4";
                travel_ticketNextTopText.setText("提现记录");
                tv_prompt.setVisibility(View.GONE);
                rb_withdraw.setChecked(true);
                rb_balance.setChecked(false);
                rb_deposit.setChecked(false);
                rb_income.setChecked(false);
                popupWindow.dismiss();
                list.clear();
                page = 1;
                initData();
                break;
            // Records an analytics event, then routes on the stored zfbAccountvalue string. A
            // non-empty value opens WithdrawActivity, otherwise BoundAlipayActivity opens.
            case R.id.tv_go_withdraw:
                Map<String, String> map_value = new HashMap<>();
                map_value.put("type", "点击提现");
                MobclickAgent.onEvent(this, "2000_0013", map_value);

                String zfbAccountvalue = (String) SharedPreferencesUtils.get(WithdrawRecordActivity.this, "zfbAccountvalue", "");
                com.tencent.mm.opensdk.utils.Log.i(TAG, "zfbAccountvalue" + zfbAccountvalue);
                if (!TextUtils.isEmpty(zfbAccountvalue)) {
                    Intent intent = new Intent(this, WithdrawActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, BoundAlipayActivity.class);
                    startActivity(intent);
                }

                break;

        }
    }

    @Override
    public void onDownPullRefresh() {
        // The list is not cleared here. initSomeItems clears it when the reply arrives while the
        // list view is still REFRESHING, so old rows stay visible until then.
        page = 1;
        // Sends the request after a 500 delay on the main thread's Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    @Override
    public void onLoadingMore() {
        // Moves to the next page before requesting. If that page comes back empty, initSomeItems
        // decrements page, so the next load-more asks for the same page again. For example, page 2
        // is loaded, load-more requests 3, 3 is empty, and page goes back to 2.
        page++;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });

    }

    /**
     * 点击选择分类
     */
    private void selectKinds() {
        // Inflates fresh popup content on each call and rebinds the four radio-button fields to
        // the new views.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_my_income_popupwindow, null);
        rb_balance = (RadioButton) view.findViewById(R.id.rb_balance);
        rb_balance.setOnClickListener(this);
        rb_income = (RadioButton) view.findViewById(R.id.rb_income);
        rb_income.setOnClickListener(this);
        rb_deposit = (RadioButton) view.findViewById(R.id.rb_deposit);
        rb_deposit.setOnClickListener(this);
        rb_withdraw = (RadioButton) view.findViewById(R.id.rb_withdraw);
        rb_withdraw.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background together with setOutsideTouchable lets a tap outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        LayoutInflater.from(this).inflate(R.layout.activity_withdraw_record, null);
        popupWindow.showAsDropDown(titleLayout);
        // Dims the activity window to alpha 0.5 while the popup shows. The dismiss listener
        // restores alpha 1 through the same params object.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Handles every data reply. A null result counts as a network failure: a retry dialog is
     * shown, any visible header or footer is hidden, and parsing is skipped.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawRecordActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                    if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                        //如果返回值为null,则移除
                        lv_list.hideHeaderView();
                    }
                    if (lv_list.getCurrentLoadingState()) {
                        lv_list.hideFooterView();
                    }
                    return;
                }
                // A non-null reply is parsed here, and any exception is only printed.
                initSomeItems(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {

        }

        // Clears the list first when the list view is refreshing, so a pull-down replaces the rows
        // instead of appending to them.
        private void initSomeItems(String json) {
            try {
                //首先判断当前页面的状态,如果为刷新状态,则先清空集合数据,再将获取到的数据加入集合
                if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                    lv_list.hideHeaderView();
                    list.clear();
                }

                if (lv_list.getCurrentLoadingState()) {
                    lv_list.hideFooterView();
                }

                String resultString = json;
                com.tencent.mm.opensdk.utils.Log.i("WithdrawRecordActivity", "resultStringwithdrawrecord" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i("WithdrawRecordActivity", "withdrawrecord:" + jsonObject);
                withdrawRecordInfo = JSON.parseObject(json, WithdrawRecordInfo.class);
                com.tencent.mm.opensdk.utils.Log.i("WithdrawRecordActivity", "withdrawRecordInfo: " + withdrawRecordInfo);
                // A code of 0 means success. If "code" is missing, unboxing the null Integer
                // throws, and the catch below dismisses the dialog.
                if (jsonObject.getInteger("code") == 0) {
                    loadingDialog.dismiss();
                    // 总金额
                    float totalAmount = Float.valueOf(withdrawRecordInfo.getData().get(0).getTotalAmount());
                    tv_money.setFloat(1, totalAmount, 3);
                    tv_money.setDuration(2000);
                    tv_money.start();

                    List<WithdrawRecordInfo.DataBean.FinanceDetailsBean> dataBeans = withdrawRecordInfo.getData().get(0).getFinanceDetails();

                    // Appends this page's rows. If the list is still empty after the append, no
                    // rows exist at all and the empty-state image and text are shown. In that case
                    // page is not rolled back.
                    list.addAll(dataBeans);
                    if (list.size() == 0) {
                        image_nodate.setVisibility(View.VISIBLE);
                        tv_text.setVisibility(View.VISIBLE);
                    } else {
                        image_nodate.setVisibility(View.GONE);
                        tv_text.setVisibility(View.GONE);
                        // The list has rows but this page added none, so the end of the data is
                        // reached. With an empty page the inner else runs: page is decremented and
                        // a "all loaded" toast is shown.
                        if (dataBeans.size() == 0) {
                            if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                                lv_list.hideHeaderView();
                            }
                            if (lv_list.getCurrentLoadingState()) {
                                lv_list.hideFooterView();
                            }

                            if (dataBeans != null && dataBeans.size() > 0) {

                            } else {
                                page--;
                                ToastUtil.show(WithdrawRecordActivity.this, "已全部加载完");
                            }
                        }


                    }

                    com.tencent.mm.opensdk.utils.Log.i("WithdrawRecordActivity", "list" + list.size());
                    com.tencent.mm.opensdk.utils.Log.i("WithdrawRecordActivity", "dataBeanslastPage" + dataBeans.size());

                    // Refreshes the adapter after any change to the shared list on the success
                    // path.
                    withdrawRecordAdapter.notifyDataSetChanged();
                } else {
                    // For a non-zero code, the dialog is dismissed and the server's message is
                    // shown as a toast.
                    loadingDialog.dismiss();
                    ToastUtil.show(WithdrawRecordActivity.this, withdrawRecordInfo.getMessage());
                }
            } catch (Exception e) {
                // Dismissing here keeps the loading dialog from staying up when parsing fails.
                loadingDialog.dismiss();
                e.printStackTrace();
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking. The onResume and onPause calls are paired with each other.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
