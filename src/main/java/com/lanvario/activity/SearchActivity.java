/*
 * Shows a search screen with two tag clouds: hot categories fetched from the server, and past
 * search terms read from local storage. onCreate binds the views, shows a loading dialog and posts
 * a form request. Its listener parses the JSON reply into names for the hot cloud and closes the
 * dialog on each parse outcome. History tags are bound in initDate and rebuilt on every onResume
 * from SaveArrayListUtil, and tapping a tag in either cloud copies its text into the edit box. The
 * search button appends the typed term to history, saves it, sends an analytics event with the
 * user id from getUserId_2 and opens SearchGoodsShowActivity.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.SearchRotInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.LoadingDialog;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SaveArrayListUtil;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.lanvario.utils.UtilHelpers;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class SearchActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "SearchActivity";
    private ClearEditTextActivity clearEdit;
    private TextView tv_search;
    private ImageView iv_delete;
    private TagFlowLayout tl_hot,tl_history;
    private ImageView backView;
    private LinearLayout linear_backView,linear_recorded,linear_search;
    private LayoutInflater mInflater;
    LoadingDialog loadingDialog;
    /**
     * Holds the hot category names in server order. It starts empty and is replaced by a new list
     * when a successful reply arrives. The hot click listeners read this field at click time, so a
     * tapped position indexes whichever list is current.
     */
    ArrayList<String> tddgoods = new ArrayList<>();
    /**
     * Search terms last loaded from storage by initDate or onResume. The search button appends to
     * this list before saving it.
     */
    ArrayList<String> hisgoods = new ArrayList<>();
    /**
     * Category beans from each successful reply. They are only ever added here, never cleared.
     */
    List<SearchRotInfo.DataBean.CategoryListBean> list = new ArrayList<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch-down hands the event and the focused view to the keyboard helper;
        // moves and lifts skip it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            UtilHelpers.hideKeyboard(ev, v, this);
        }
        // The event always continues to super, so the touched view still receives it after the
        // keyboard check.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mInflater = LayoutInflater.from(this);
        // initView must run before the other steps, because the response listener and initDate use
        // tl_hot, tl_history, linear_search and clearEdit, which stay null until findViewById
        // assigns them.
        initView();
        //显示正在加载的对话框
        initProgress();
        initSearchRot();
        initDate();
    }

    private void initProgress() {
        //正在加载的对话框
        loadingDialog = new LoadingDialog(this, R.raw.loading, "GIF");
        // The dialog stays up until the response handling dismisses it: on a null body, on code 0,
        // on any other code, or when parsing throws.
        loadingDialog.show();
    }

    private void initSearchRot() {
        // The userId field is sent as an empty string when getUserId_2 finds no stored login.
        RequestBody formBody = new FormBody.Builder()
                .add("platform", Config.platform)
                .add("appVersion", Config.appVersion)
                .add("userId", getUserId_2())
                .build();
        // The request reports its raw response to JsonListenerSearch.onDownloaded; onComplete is
        // left empty, so only onDownloaded acts on the result.
        MaterialRequest mr = new MaterialRequest(this, 4, formBody);
        mr.setOnCompleteListener(JsonListenerSearch);
        String url = Config.SearchRot;
        Log.i(TAG, "url: " + url);
        mr.execute(url);
    }

    //热门
    private MaterialRequest.OnCompleteListener JsonListenerSearch = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object result) {
            String jsonString;
            try {
                // A non-String result makes this cast throw, and the catch below only prints the
                // stack trace.
                jsonString = (String) result;
                Log.i("jsonString", String.valueOf(jsonString));
                // A null result means no response body, so the loading dialog is closed, a retry
                // notice is shown and parsing is skipped.
                if (jsonString == null) {
                    loadingDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }
                //防止在弹出对话框时，解析会有空指针问题发生
                initSomeItemsSearch(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onComplete(boolean result) {
        }
    };

    private void initSomeItemsSearch(String json) {
        String resultStringRot = json;
        try {
            Log.i(TAG, "resultStringRot"+resultStringRot);
            //解析json数据
            JSONObject jsonObject = JSON.parseObject(resultStringRot);
            Log.i(TAG, "jsonStringRot: " + jsonObject);
            SearchRotInfo searchRotInfo = JSON.parseObject(json, SearchRotInfo.class);
            Log.i(TAG, "searchRotInfo: " + searchRotInfo);
            // getInteger returns an Integer. If "code" is absent, the null is unboxed for the
            // comparison and throws a NullPointerException, which the catch below handles by
            // dismissing the dialog.
            if (jsonObject.getInteger("code") == 0) {
                loadingDialog.dismiss();
                //获取到数据了
                List<SearchRotInfo.DataBean.CategoryListBean> datas = searchRotInfo.getData().get(0).getCategoryList();
                //将数据加到集合中
                list.addAll(datas);
                // Only the first element of data is used. An empty data array makes get(0) throw,
                // and the exception goes to the catch below.
                Log.i(TAG, "list"+list);
            //获取分类的条目个数
            int count = datas.size();
            // A fresh list is assigned rather than clearing the old one. The adapter that initDate
            // built keeps the previous list, which is why a new adapter is set below. For example,
            // a categoryList of three items gives three names at positions 0 to 2.
            tddgoods = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    //集合中添加数据
                    tddgoods.add(searchRotInfo.getData().get(0).getCategoryList().get(i).getTddCategory());
                    Log.i(TAG, "名字" + searchRotInfo.getData().get(0).getCategoryList().get(i).getTddCategory());
                }
                Log.i(TAG, "tddgoods.size"+tddgoods);
                //流式布局
                tl_hot.setAdapter(new TagAdapter<String>(tddgoods) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        //inflate的参数分别为：布局ID，父布局，是否添加到父布局
                        TextView tagView = (TextView) mInflater.inflate(R.layout.item_search,
                                tl_hot, false);
                        //根据拿到的内容设置TextView的内容
                        tagView.setText(s);
                        return tagView;
                    }
                });
                //项被选中
                tl_hot.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                    @Override
                    public void onSelected(Set<Integer> selectPosSet) {
                        //选中的内容，点击了某个Item会将它的position传过来
                        //点击事件 获取到清除对象，设置点击的值
                        clearEdit.setText(selectPosSet.toString().trim());
                        //设置光标
                        clearEdit.setSelection(clearEdit.getText().length());
                    }
                });
                //点击监听
                tl_hot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        //view:点击的对象，position：点击的位置，parent
                        Log.i(TAG, "tddvalue" + tddgoods.get(position));
                        // The tag text comes from indexing tddgoods by the tapped position, not
                        // from the clicked view.
                        clearEdit.setText(tddgoods.get(position));
                        //设置光标
                        clearEdit.setSelection(clearEdit.getText().length());
                        return true;
                    }
                });

            } else {
                // On a non-zero code the server message is shown as a toast, and the hot cloud
                // keeps whatever adapter it already had.
                loadingDialog.dismiss();
                //显示返回的错误信息
                ToastUtil.show(SearchActivity.this, searchRotInfo.getMessage());
            }
        } catch (Exception e) {
            //加载对话框存在则消失
            loadingDialog.dismiss();
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // backView is assigned in initView during onCreate, so this check passes on every resume.
        // That includes the first resume right after initDate has already built the history cloud.
        if (backView != null){
            //每次进入时，都添加数据
            tl_history.setVisibility(View.VISIBLE);
            linear_search.setVisibility(View.VISIBLE);
            // History is reloaded from storage each time, so a term saved by the search button
            // appears after returning from the results screen.
            hisgoods = SaveArrayListUtil.getSearchArrayList(SearchActivity.this);
            // The adapter is replaced even when stored history is empty, so tags cleared
            // elsewhere do not stay on screen.
            tl_history.setAdapter(new TagAdapter<String>(hisgoods) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    //inflate的参数分别为：布局ID，父布局，是否添加到父布局
                    TextView tagView = (TextView) mInflater.inflate(R.layout.item_search,
                            tl_hot, false);
                    //根据拿到的内容设置TextView的内容
                    tagView.setText(s);
                    return tagView;
                }
            });
            //项被选中
            tl_history.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    //选中的内容，点击了某个Item会将它的position传过来
                    //点击事件 获取到清除对象，设置点击的值
                    clearEdit.setText(selectPosSet.toString().trim());
                    //设置光标
                    clearEdit.setSelection(clearEdit.getText().length());
                }
            });
            //点击监听
            tl_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    //view:点击的对象，position：点击的位置，parent
                    Log.i(TAG, "tddvalue" + SaveArrayListUtil.getSearchArrayList(SearchActivity.this).get(position));
                    // The tapped text is read from storage again at click time rather than from
                    // hisgoods. The position therefore has to match the stored order that the
                    // adapter was built from.
                    clearEdit.setText(SaveArrayListUtil.getSearchArrayList(SearchActivity.this).get(position));
                    //设置光标
                    clearEdit.setSelection(clearEdit.getText().length());
                    return true;
                }
            });
            // The edit box is emptied on every resume, so a term from the previous search is not
            // left behind.
            clearEdit.setText("");
            //刷新
            tl_hot.onChanged();
        }
    }

    /**
     * Binds both clouds once during onCreate. History comes from storage, and the hot cloud uses
     * the current tddgoods list.
     */
    private void initDate() {
        tl_history.setVisibility(View.VISIBLE);
        linear_search.setVisibility(View.VISIBLE);
        // As in onResume, the adapter here is set even when history is empty.
        hisgoods = SaveArrayListUtil.getSearchArrayList(SearchActivity.this);
        //搜索历史
        tl_history.setAdapter(new TagAdapter<String>(hisgoods) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                //inflate的参数分别为：布局ID，父布局，是否添加到父布局
                TextView tagView = (TextView) mInflater.inflate(R.layout.item_search,
                        tl_hot, false);
                //根据拿到的内容设置TextView的内容
                tagView.setText(s);
                return tagView;
            }
        });
        //项被选中
        tl_history.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                //选中的内容，点击了某个Item会将它的position传过来
                //点击事件 获取到清除对象，设置点击的值
                clearEdit.setText(selectPosSet.toString().trim());
                //设置光标
                clearEdit.setSelection(clearEdit.getText().length());
            }
        });
        //点击监听
        tl_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //view:点击的对象，position：点击的位置，parent
                Log.i(TAG, "tddvalue" + SaveArrayListUtil.getSearchArrayList(SearchActivity.this).get(position));
                clearEdit.setText(SaveArrayListUtil.getSearchArrayList(SearchActivity.this).get(position));
                //设置光标
                clearEdit.setSelection(clearEdit.getText().length());
                return true;
            }
        });
        // When this runs, tddgoods is normally still the empty initial list. A successful reply
        // later replaces this adapter in initSomeItemsSearch.
        tl_hot.setAdapter(new TagAdapter<String>(tddgoods) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                //inflate的参数分别为：布局ID，父布局，是否添加到父布局
                TextView tagView = (TextView) mInflater.inflate(R.layout.item_search,
                        tl_hot, false);
                //根据拿到的内容设置TextView的内容
                tagView.setText(s);
                return tagView;
            }
        });
        //项被选中
        tl_hot.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                //选中的内容，点击了某个Item会将它的position传过来
                //点击事件 获取到清除对象，设置点击的值
                clearEdit.setText(selectPosSet.toString().trim());
                //设置光标
                clearEdit.setSelection(clearEdit.getText().length());
            }
        });
        //点击监听
        tl_hot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //view:点击的对象，position：点击的位置，parent
                Log.i(TAG, "tddvalue" + tddgoods.get(position));
                // The field is read at click time, so once a reply has replaced tddgoods, this
                // listener reads the new names.
                clearEdit.setText(tddgoods.get(position));
                //设置光标
                clearEdit.setSelection(clearEdit.getText().length());
                return true;
            }
        });

    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the back icon and its surrounding layout close the screen by falling through to
            // the same finish call.
            case R.id.backView://取消按钮
            case R.id.linear_backView:
                finish();
                break;
            case R.id.tv_search:
                //搜索的内容值
                String searchvalue = clearEdit.getText().toString().trim();
                if (TextUtils.isEmpty(searchvalue)) {
                    ToastUtil.show(this, "搜索内容不能为空");
                    return;
                }
                //将搜索的关键字存进集合中
                hisgoods.add(searchvalue);
                //保存搜索历史
                SaveArrayListUtil.saveArrayList(SearchActivity.this, hisgoods, searchvalue);
                //友盟统计搜索
                Map<String,String> mapValue =new HashMap<>();
                mapValue.put("searchKey",searchvalue);
                mapValue.put("userId",getUserId_2());
                mapValue.put("type","搜索");
                // The event carries the term, the user id (empty when not logged in) and a fixed
                // type value under the event id 1000_0001.
                MobclickAgent.onEvent(SearchActivity.this,"1000_0001",mapValue);
                Intent intent = new Intent(SearchActivity.this,SearchGoodsShowActivity.class);
                // The trimmed term is passed to the results screen under the key "searchvalue".
                intent.putExtra("searchvalue",searchvalue);
                startActivity(intent);
                break;
            case R.id.iv_delete:
                //确认是否删除全部历史记录
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(SearchActivity.this);
                deleteBuilder.setMessage("是否删除全部历史记录？");
                //给定确定按钮点击事件
                deleteBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除数据
                        tl_history.setVisibility(View.GONE);
                        linear_search.setVisibility(View.GONE);
                        hisgoods.clear();
                        tl_history.onChanged();
                        SaveArrayListUtil.saveArrayList(SearchActivity.this,new ArrayList<String>(),"");
                    }
                });
                deleteBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog and leaves history in memory and in
                        // storage unchanged.
                        dialog.dismiss();
                    }
                });
                deleteBuilder.create().show();
                break;
        }

    }

    /**
     * Reads the JSON string stored under "resultString" and parses it as LoginInfo. It takes the
     * user id from the first data entry and returns an empty string when nothing is stored or the
     * id is blank.
     */
    public String getUserId_2() {
        String idvalue = "";
        String resultString = (String) SharedPreferencesUtils.get(SearchActivity.this, "resultString", "");
        // The stored value defaults to an empty string, and in that case the method returns ""
        // without parsing.
        if (resultString != null && resultString != "") {
            //解析保存的对象
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            // Only the first data entry is read. An empty data list makes get(0) throw, and no
            // catch here stops the exception from reaching the caller.
            LoginInfo.DataBean userBean = loginInfo.getData().get(0);
            if (userBean.getUser().getId() != null && userBean.getUser().getId() != "") {
                //id不为空时取用户id
                idvalue = userBean.getUser().getId();
            }
        }
        return idvalue;
    }

    private void initView() {
        backView = (ImageView) findViewById(R.id.backView);
        // backView and linear_backView, tv_search, iv_delete and linear_search route their clicks
        // to this activity's onClick. The edit box and the two tag clouds use the listeners set in
        // initDate and onResume instead.
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        clearEdit = (ClearEditTextActivity) findViewById(R.id.clearEdit);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        tl_history = (TagFlowLayout) findViewById(R.id.tl_history);
        tl_hot = (TagFlowLayout) findViewById(R.id.tl_hot);
        linear_recorded = (LinearLayout) findViewById(R.id.linear_recorded);
        linear_search = (LinearLayout) findViewById(R.id.linear_search);
        // linear_search has no case in onClick's switch, so a click on it passes through without
        // any action.
        linear_search.setOnClickListener(this);
        /**
         * 启动统计分析
         */
        MobclickAgent.setScenarioType(SearchActivity.this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
    /**
     * Trims the edit box text and shows a short toast when it is empty. Non-empty input falls
     * through without any further action.
     */
    private void submit() {
        // validate
        String clearEditString = clearEdit.getText().toString().trim();
        if (TextUtils.isEmpty(clearEditString)) {
            Toast.makeText(this, "请输入搜索词", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    // 友盟统计分析
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume, so the analytics library can track the
        // time this screen spends in the foreground.
        MobclickAgent.onPause(this);
    }
}
