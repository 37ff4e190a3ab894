/*
 * Drives a home screen that shows a paged goods list under a header holding platform menu grids,
 * sort buttons, a category popup and a filter drawer. onCreateView builds the views, then starts
 * three form-post requests (goods page, menus, categories). Their listeners parse the JSON, check
 * for code 0, fill shared lists and notify adapters. Sort, category and filter choices live in
 * string fields that initData sends. Each committed change clears the list, resets page to 1,
 * shows the loading dialog and reloads. The pull callbacks reuse initData with page adjusted, and
 * onResume refreshes the unread-message icon.
 */
package com.lanvario.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.lanvario.R;
import com.lanvario.activity.LoginActivity;
import com.lanvario.activity.MyMessageActivity;
import com.lanvario.activity.SearchActivity;
import com.lanvario.activity.TaoBaoWebViewActivity;
import com.lanvario.adapter.HomeGoodsListAdapter;
import com.lanvario.adapter.JingDongAdapter;
import com.lanvario.adapter.KindsAdapter;
import com.lanvario.adapter.TaoBaoAdapter;
import com.lanvario.adapter.TianMaoAdapter;
import com.lanvario.alibc.MyTradeCallback;
import com.lanvario.bean.HomeGoodsListInfo;
import com.lanvario.bean.HomeKindsInfo;
import com.lanvario.bean.HomeMenuInfo;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.NoReadMessageInfo;
import com.lanvario.common.Config;
import com.lanvario.common.MyApplication;
import com.lanvario.interfaces.OnRefreshListener;
import com.lanvario.utils.LoadingDialog;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.lanvario.views.RefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * The fragment is the item-click listener for the category popup grid and the single click handler
 * for most header, drawer and popup views, dispatching on view id in onClick. As OnRefreshListener
 * it receives the goods list's pull-down and pull-up gestures.
 */
public class HomeTestFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener,OnRefreshListener{
    public static final String TAG="HomeTestFragment";
    private View view;
    private FrameLayout titleLayout;
    private TextView travel_ticketNextTopText;
    /**
     * Holds the most recent category popup. tv_complete dismisses it through this field, so it
     * must be the instance that selectKinds created last.
     */
    PopupWindow popupWindow;
    private RefreshListView rv_list;
    private ListView lv_list;
    private RecyclerView mRecyclerView;
    private TextView tv_search;
    private ImageView iv_price,iv_message;
    private ImageView iv_taobao,iv_tianmao,iv_jingdong,iv_taobao_index,iv_tianmao_index,iv_jingdong_index;
    private LinearLayout linear_tianmao,linear_jingdong,linear_taobao;
    private LinearLayout linear_gridview;
    private TextView tv_comprehensive;
    private LinearLayout linear_comprehensive;
    private TextView tv_sales;
    private LinearLayout linear_sales;
    private TextView tv_price;
    private LinearLayout linear_price;
    private TextView tv_screening;
    private ImageView iv_screening;
    private LinearLayout linear_screening;
    private ImageView image_nodate;
    private TextView tv_text;
    private TextView tv_no_data;
    private TextView tv_nine_price;
    private TextView tv_kinds;
    private ImageView iv_kinds;
    private LinearLayout linear_kinds;
    private Button button_price;
    private View vHead;
    private ImageView iv_down;
    private ImageView iv_up;
    private GridView gv_kind;
    /**
     * A single grid serves all three menus. Its adapter and its String tag ("TaoBao", "TianMao" or
     * "JingDong") are swapped together, and the item listener uses the tag to choose which bean
     * list the clicked position indexes.
     */
    private GridView gv_list;
    private TaoBaoAdapter taoBaoAdapter;
    private TianMaoAdapter tianMaoAdapter;
    private JingDongAdapter jingDongAdapter;
    KindsAdapter kindsAdapter;
    private RadioButton rb_all,rb_taobao,rb_jingdong;
    private DrawerLayout mDrawerLayout;
    private LinearLayout drawer_content;
    private TextView tv_sx_reset;
    private TextView tv_sx_complete;
    private RadioGroup rightradiogroup;
    private RadioGroup radiogroup_discount;
    private RadioButton rb_one_discount,rb_five_discount,rb_six_discount;
    private TextView tv_reset_kinds;
    private TextView tv_complete;
    private DrawerLayout drawer_layout;
    private EditText et_high_price,et_low_price;
    private String hTitle;

    /**
     * Cached instance returned by getInstance. A static field lives as long as the class, so
     * callers keep getting the same fragment object with all its fields.
     */
    static HomeTestFragment hf;

    private RecyclerView recyclerView;
    /**
     * Unread message count from the last successful unread-message response. It starts at 0 and
     * keeps its old value when a request fails.
     */
    int number;
    /**
     * Parsed category response, kept so selectKinds can rebuild kindsBeans each time the popup
     * opens. It stays null until that response has arrived.
     */
    HomeKindsInfo homeKindsInfo;
    /**
     * One dialog shared by the list, menu and category requests. initProgress replaces it with a
     * newly shown instance, and the response and error paths dismiss whichever instance the field
     * holds at that moment.
     */
    LoadingDialog loadingDialog;
    /**
     * 排序价格
     */
    String idvalue="";
    /**
     * Sent as priceSort: "asc" or "desc" from the price toggle, or empty while comprehensive or
     * sales ordering is active.
     */
    String price="";
    /**
     * 高低折扣
     */
    String minDiscount="";
    /**
     * These are copied from the pending discount pair only when the filter drawer's done button is
     * pressed. The radio buttons give the pairs 1–3, 4–5 and 6–7, and an empty string sends no
     * bound.
     */
    String maxDiscount="";
    /**
     * 价格区间
     */
    String minPrice="";
    /**
     * Typed price bounds, holding digits only. An empty string sends no bound, and only the
     * drawer's done handler changes these fields.
     */
    String maxPrice="";
    /**
     * 销量升降
     */
    String salesVolume="";
    /**
     * 全部淘宝天猫京东
     */
    String type="";
    /**
     *分类id
     */
    String categoryId="";
    /**
     *9块9商品
     */
    String pinkage="";
    /**
     * Page number, starting at 1 and sent as pageNo with a fixed pageMax of 10. It is reset to 1
     * on every reload, incremented by onLoadingMore, and stepped back when a load-more fails or
     * returns nothing.
     */
    int page=1;

    /**
     * 记录当前选中的分类
     */
    private int kindSelectedPosition = -1;



    /**
     * Pending drawer choices. Radio clicks write these *value fields and the reset button clears
     * them, but requests see them only after tv_sx_complete copies them into the matching request
     * fields.
     */
    String minDiscountvalue;
    String maxDiscountvalue;
    String minPricevalue;
    String maxPricevalue;
    String typevalue;
    /**
     * Pending category id and name picked in the popup grid. tv_complete commits them into
     * categoryId and the tv_kinds label, and the name "分类" is the label shown when no category is
     * chosen.
     */
    String kindid = "";
    String kindname = "分类";
    String kindidvalue;
    String kindnamevalue;


    /**
     * 商品列表
     */
    List<HomeGoodsListInfo.DataBean.HomepageGoodsBean> list = new ArrayList<HomeGoodsListInfo.DataBean.HomepageGoodsBean>();
    /**
     * Adapter over list. Every change to list has to be followed by notifyDataSetChanged on it.
     */
    HomeGoodsListAdapter goodsAdapter;

    /**
     * The three grid adapters are built on these list objects. initSomeItemsMenu clears and
     * refills them in place so the adapters keep seeing the same lists.
     */
    List<HomeMenuInfo.DataBean.TbHomepageMenuBean>tbBeans = new ArrayList<HomeMenuInfo.DataBean.TbHomepageMenuBean>();
    List<HomeMenuInfo.DataBean.TmHomepageMenuBean>tmBeans = new ArrayList<HomeMenuInfo.DataBean.TmHomepageMenuBean>();
    List<HomeMenuInfo.DataBean.JdHomepageMenuBean>jdBeans = new ArrayList<HomeMenuInfo.DataBean.JdHomepageMenuBean>();
    /**
     * 分类
     */
    List<HomeKindsInfo.DataBean.CategoryBean> kindsBeans = new ArrayList<HomeKindsInfo.DataBean.CategoryBean>();
    /**
     * Passed as the order type when the orders page opens; no code in this class changes it from
     * 0.
     */
    private int orderType = 0;

    //通用参数
    private AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
    /*实例化淘客参数对象*/
    AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", null, null);
    /**
     * Extra key-value parameters passed to every AlibcTrade.show call here; onCreate fills the
     * map.
     */
    private Map<String, String> exParams;

    /**
     * Only the first call creates the fragment; later calls return that same object and overwrite
     * hTitle. Filters, page and lists set earlier therefore carry over into the returned instance.
     */
    public static HomeTestFragment getInstance(String hftitle) {
        if (hf == null) {
            hf = new HomeTestFragment();
        }
        hf.hTitle = hftitle;

        return hf;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds the show parameters and the extra-parameter map on each creation. They then
        // exist before any menu click can reach showOrder or showUrl.
        alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
        exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_home_test, container, false);
        /**
         * 初始化组件
         */
        initView(contextView);
        /**
         * 加载进度条
         */
        initProgress();
        /**
         * 获取列表数据
         */
        list.clear();
        // The fragment object can outlive its views, so the list is emptied and paging restarted
        // before the first request. initView must already have read idvalue, because initData
        // sends it as userId.
        page = 1;
        // These three requests start without waiting on each other. Their handlers all dismiss the
        // shared loading dialog, so whichever response returns first hides it even while the
        // others are still pending.
        initData();
        /**
         * 获取分类列表
         */
        initMenu();
        /**
         * 获取分类名称
         */
        initKinds();
        MyApplication.getInstance().onCreate();

//        使用MobclickAgent.setScenarioType统计场景类型
        MobclickAgent.setScenarioType(getActivity(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        return contextView;
    }

    /**
     * Posts a form with a single empty-named field to the category endpoint, and JsonListenerKinds
     * handles the reply. The 4 passed to MaterialRequest is the same value every request in this
     * class uses.
     */
    private void initKinds() {

        RequestBody formBody = new FormBody.Builder()
                .add("", "")
                .build();
        MaterialRequest mr = new MaterialRequest(getActivity(), 4, formBody);
        mr.setOnCompleteListener(JsonListenerKinds);
        String url = Config.HomeKinds;
        Log.i(TAG, "url: " + url);
        mr.execute(url);
    }
    /**
     * Same single-field form as initKinds, sent to the menu endpoint. JsonListenerMenu parses the
     * reply into the three grid lists.
     */
    private void initMenu() {

        RequestBody formBody = new FormBody.Builder()
                .add("", "")
                .build();
        MaterialRequest mr = new MaterialRequest(getActivity(), 4, formBody);
        mr.setOnCompleteListener(JsonListenerMenu);
        String url = Config.HomeMenu;
        Log.i(TAG, "url: " + url);
        mr.execute(url);
    }

    /**
     * Each call creates and shows a new loading dialog and stores it in loadingDialog for the
     * response handlers to dismiss. It therefore has to run before any request whose handler calls
     * dismiss.
     */
    private void initProgress() {
        /**
         * 加载条
         */

        loadingDialog = new LoadingDialog(getActivity(), R.raw.loading, "GIF");
        loadingDialog.show();
    }

    /**
     * Binds the drawer, filter and list views and their listeners, restores the stored user id,
     * then attaches the header and the goods adapter to the refresh list.
     */
    private void initView(View contextView) {
        titleLayout = (FrameLayout) contextView.findViewById(R.id.titleLayout);
        titleLayout.setOnClickListener(this);
        travel_ticketNextTopText = (TextView) contextView.findViewById(R.id.travel_ticketNextTopText);
        travel_ticketNextTopText.setOnClickListener(this);

        iv_message = (ImageView) contextView.findViewById(R.id.iv_message);
        iv_message.setOnClickListener(this);

        mDrawerLayout = (DrawerLayout) contextView.findViewById(R.id.drawer_layout);

        drawer_content = (LinearLayout) contextView.findViewById(R.id.drawer_content);
        image_nodate = (ImageView) contextView.findViewById(R.id.image_nodate);
        tv_text = (TextView) contextView.findViewById(R.id.tv_text);
        rv_list = (RefreshListView) contextView.findViewById(R.id.rv_list);

        //判断是否有记录数据
        String resultString = (String) SharedPreferencesUtils.get(getActivity(), "resultString", "");
        // Restores a stored login: the saved login JSON is parsed, and the user id of its first
        // data entry becomes idvalue, which every goods request sends as userId. With no saved
        // login, idvalue keeps its previous value.
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                //取出记录数据
                idvalue = loginInfo.getData().get(0).getUser().getId();
                Log.i(TAG, "idvalue" + idvalue);
            }
        }

        rb_all = (RadioButton) contextView.findViewById(R.id.rb_all);
        rb_all.setOnClickListener(this);
        rb_taobao = (RadioButton) contextView.findViewById(R.id.rb_taobao);
        rb_taobao.setOnClickListener(this);
        rb_jingdong = (RadioButton) contextView.findViewById(R.id.rb_jingdong);
        rb_jingdong.setOnClickListener(this);
        rightradiogroup = (RadioGroup) contextView.findViewById(R.id.rightradiogroup);
        radiogroup_discount = (RadioGroup) contextView.findViewById(R.id.radiogroup_discount);
        et_low_price = (EditText) contextView.findViewById(R.id.et_low_price);
        et_low_price.setOnClickListener(this);
        /**
         * 限制输入格式
         */
        et_low_price.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        et_high_price = (EditText) contextView.findViewById(R.id.et_high_price);
        et_high_price.setOnClickListener(this);
        et_high_price.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        rb_one_discount = (RadioButton) contextView.findViewById(R.id.rb_one_discount);
        rb_one_discount.setOnClickListener(this);
        rb_five_discount = (RadioButton) contextView.findViewById(R.id.rb_five_discount);
        rb_five_discount.setOnClickListener(this);
        rb_six_discount = (RadioButton) contextView.findViewById(R.id.rb_six_discount);
        rb_six_discount.setOnClickListener(this);
        tv_sx_complete = (TextView) contextView.findViewById(R.id.tv_sx_complete);
        tv_sx_complete.setOnClickListener(this);
        tv_sx_reset = (TextView) contextView.findViewById(R.id.tv_sx_reset);
        tv_sx_reset.setOnClickListener(this);
        drawer_layout = (DrawerLayout) contextView.findViewById(R.id.drawer_layout);
        drawer_layout.setOnClickListener(this);
        // getHeaderView inflates the header and assigns gv_list and the other header fields. It
        // has to run before gv_list is touched below.
        rv_list.addHeaderView(getHeaderView());
        goodsAdapter = new HomeGoodsListAdapter(getActivity(), list);
        rv_list.setAdapter(goodsAdapter);
        rv_list.setOnRefreshListener(this);
        // This matches the adapter attached in getHeaderView. The grid's click listener reads the
        // tag to decide which menu list a position belongs to.
        gv_list.setTag("TaoBao");

    }


    /**
     * Inflates the header, wires every header control to onClick, sets the starting sort highlight
     * and the open "TaoBao" menu, and installs the grid's item listener that opens menu links.
     */
    private View getHeaderView() {

        vHead = getLayoutInflater().inflate(R.layout.fragment_home_test_head, null);

        tv_search = (TextView) vHead.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        /**
         * 排序升降
         */
        iv_price = (ImageView) vHead.findViewById(R.id.iv_price);
        iv_price.setOnClickListener(this);

        iv_taobao = (ImageView) vHead.findViewById(R.id.iv_taobao);
        iv_taobao.setOnClickListener(this);
        iv_taobao_index = (ImageView) vHead.findViewById(R.id.iv_taobao_index);
        iv_taobao_index.setOnClickListener(this);
        iv_tianmao = (ImageView) vHead.findViewById(R.id.iv_tianmao);
        iv_tianmao.setOnClickListener(this);
        iv_tianmao_index = (ImageView) vHead.findViewById(R.id.iv_tianmao_index);
        iv_tianmao_index.setOnClickListener(this);
        linear_tianmao = (LinearLayout) vHead.findViewById(R.id.linear_tianmao);
        linear_tianmao.setOnClickListener(this);
        // Each platform tab's tag is a Boolean meaning "this tab's grid is open". Clicks toggle
        // it, and opening one tab clears the other two, so at most one is true.
        linear_tianmao.setTag(false);
        iv_jingdong = (ImageView) vHead.findViewById(R.id.iv_jingdong);
        iv_jingdong.setOnClickListener(this);
        iv_jingdong_index = (ImageView) vHead.findViewById(R.id.iv_jingdong_index);
        iv_jingdong_index.setOnClickListener(this);
        linear_jingdong = (LinearLayout) vHead.findViewById(R.id.linear_jingdong);
        linear_jingdong.setOnClickListener(this);
        linear_jingdong.setTag(false);
        linear_gridview = (LinearLayout) vHead.findViewById(R.id.linear_gridview);
        linear_gridview.setOnClickListener(this);
        view = vHead.findViewById(R.id.view);
        view.setOnClickListener(this);
        tv_comprehensive = (TextView) vHead.findViewById(R.id.tv_comprehensive);
        tv_comprehensive.setOnClickListener(this);
        linear_comprehensive = (LinearLayout) vHead.findViewById(R.id.linear_comprehensive);
        linear_comprehensive.setOnClickListener(this);
        tv_sales = (TextView) vHead.findViewById(R.id.tv_sales);
        tv_sales.setOnClickListener(this);
        linear_sales = (LinearLayout) vHead.findViewById(R.id.linear_sales);
        linear_sales.setOnClickListener(this);
        tv_price = (TextView) vHead.findViewById(R.id.tv_price);
        tv_price.setOnClickListener(this);
        // A false tag means the next price tap sorts ascending.
        tv_price.setTag(false);
        linear_price = (LinearLayout) vHead.findViewById(R.id.linear_price);
        linear_price.setOnClickListener(this);
        tv_screening = (TextView) vHead.findViewById(R.id.tv_screening);
        tv_screening.setOnClickListener(this);
        iv_screening = (ImageView) vHead.findViewById(R.id.iv_screening);
        iv_screening.setOnClickListener(this);
        linear_screening = (LinearLayout) vHead.findViewById(R.id.linear_screening);
        linear_screening.setOnClickListener(this);
        tv_nine_price = (TextView) vHead.findViewById(R.id.tv_nine_price);
        // The tag is true while the pinkage filter is on.
        tv_nine_price.setTag(false);
        tv_nine_price.setOnClickListener(this);
        tv_kinds = (TextView) vHead.findViewById(R.id.tv_kinds);
        tv_kinds.setOnClickListener(this);
        iv_kinds = (ImageView) vHead.findViewById(R.id.iv_kinds);
        iv_kinds.setOnClickListener(this);
        linear_kinds = (LinearLayout) vHead.findViewById(R.id.linear_kinds);
        linear_kinds.setOnClickListener(this);
        button_price = (Button) vHead.findViewById(R.id.button_price);
        gv_list = (GridView) vHead.findViewById(R.id.gv_list);
        /**
         * 默认不显示
         */
        linear_gridview.setVisibility(View.GONE);
        /**
         * 首页默认是淘宝
         */
        iv_taobao_index.setVisibility(View.INVISIBLE);
        iv_tianmao_index.setVisibility(View.INVISIBLE);
        iv_jingdong_index.setVisibility(View.INVISIBLE);

        // Comprehensive ordering starts highlighted, which matches the empty price and salesVolume
        // sent by the first request.
        tv_comprehensive.setTextColor(getResources().getColor(R.color.textColor));
        tv_sales.setTextColor(getResources().getColor(R.color.blacktwo));
        tv_price.setTextColor(getResources().getColor(R.color.blacktwo));
        tv_screening.setTextColor(getResources().getColor(R.color.blacktwo));

        // The adapter is built on tbBeans, which is still empty here. It shows items once
        // initSomeItemsMenu fills that list and notifies.
        taoBaoAdapter = new TaoBaoAdapter(getActivity(), tbBeans);
        gv_list.setAdapter(taoBaoAdapter);
        taoBaoAdapter.notifyDataSetChanged();
        linear_taobao = (LinearLayout) vHead.findViewById(R.id.linear_taobao);
        linear_taobao.setOnClickListener(this);
        // The screen starts with this tab open: its tag, checked icon, visible indicator and the
        // visible grid below all describe that state, and onClick expects them to agree.
        linear_taobao.setTag(true);
        iv_taobao.setImageResource(R.drawable.home_tbcheck);
        iv_tianmao.setImageResource(R.drawable.home_tianmao);
        iv_jingdong.setImageResource(R.drawable.home_jingdong);

        iv_taobao_index.setVisibility(View.VISIBLE);
        iv_tianmao_index.setVisibility(View.INVISIBLE);
        iv_jingdong_index.setVisibility(View.INVISIBLE);


        linear_gridview.setVisibility(View.VISIBLE);
        // `view` is shown only while every tab is collapsed, and hidden whenever a grid is open.
        view.setVisibility(View.GONE);

        // The other two adapters are built now but attached to gv_list only when their tab is
        // chosen.
        tianMaoAdapter = new TianMaoAdapter(getActivity(), tmBeans);

        jingDongAdapter = new JingDongAdapter(getActivity(), jdBeans);

        // Menu item clicks check the login first, then read the list matching gv_list's tag at the
        // clicked position.
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu links require a login. Without the stored flag, the login screen opens for
                // result with request code 101 and the extra finshActivity=1, and nothing else
                // happens.
                Boolean isLogin = (Boolean) SharedPreferencesUtils.get(getActivity(), "isLogin", false);
                if (!isLogin) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("finshActivity", 1);
                    startActivityForResult(loginIntent, 101);
                } else {
                    Intent intent = new Intent(getActivity(), TaoBaoWebViewActivity.class);


                    // The tag, not the current adapter, picks the list that position indexes. It
                    // must match the adapter set last, or the index lands in the wrong list.
                    String strTab = gv_list.getTag().toString();
                    switch (strTab) {
                        case "TaoBao": {
                            HomeMenuInfo.DataBean.TbHomepageMenuBean tbMenu = tbBeans.get(position);
                            HashMap<String, String> tbmap = new HashMap<String, String>();
                            tbmap.put("type", "点击淘宝类别");
                            tbmap.put("name", tbMenu.getName());
                            tbmap.put("number", tbMenu.getNumber());
                            tbmap.put("userId", getUserId());
                            // Logs the click with the menu name, number and current user id before
                            // anything opens.
                            MobclickAgent.onEvent(getActivity(), "1000_0004", tbmap);
                            System.out.println("" + tbMenu.getCpsUrl());
                            /**
                             * 界面跳转到webView
                             */
                            intent.putExtra("url", tbMenu.getCpsUrl());
                            Log.i(TAG, "DINGDAN++++++" + tbMenu.getCpsUrl());
                            // Links containing this path open the orders page through showOrder
                            // instead of the web view, even though the url extra was already set.
                            if ((tbMenu.getCpsUrl()).contains("mlapp/olist.htm")) {
                                showOrder();
                            } else {
                                startActivity(intent);
                            }
                        }
                        break;
                        case "TianMao": {

                            HomeMenuInfo.DataBean.TmHomepageMenuBean tmMenu = tmBeans.get(position);
                            HashMap<String, String> tmmap = new HashMap<String, String>();
                            tmmap.put("type", "点击天猫类别");
                            tmmap.put("name", tmMenu.getName());
                            tmmap.put("number", tmMenu.getNumber());
                            tmmap.put("userId", getUserId());
                            MobclickAgent.onEvent(getActivity(), "1000_0005", tmmap);
                            System.out.println("" + tmMenu.getCpsUrl());
                            /**
                             * 界面跳转到webView
                             */
                            intent.putExtra("url", tmMenu.getCpsUrl());
                            if ((tmMenu.getCpsUrl()).contains("mlapp/olist.htm")) {
                                showOrder();
                            } else if ((tmMenu.getCpsUrl()).contains("https://pages.tmall.com/wow/rais/act/tmall-home")) {
                                showUrl(tmMenu.getCpsUrl());
                            } else {
                                startActivity(intent);
                            }
                        }
                        break;
                        case "JingDong": {
                            HomeMenuInfo.DataBean.JdHomepageMenuBean jdMenu = jdBeans.get(position);
                            System.out.println("" + jdMenu.getCpsUrl());
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        });

        return vHead;
    }

    /**
     * Opens the all-orders page of the trade SDK with orderType and the shared show, taoke and
     * extra parameters. MyTradeCallback receives the outcome.
     */
    public void showOrder() {
        Boolean isAllOrder = true;                    //是否全部订单
        AlibcBasePage alibcBasePage = new AlibcMyOrdersPage(orderType, isAllOrder);
        AlibcTrade.show(getActivity(),
                alibcBasePage,
                alibcShowParams,
                alibcTaokeParams,
                exParams,
                new MyTradeCallback());


    }

    /**
     * An empty or null url only shows a toast. Otherwise the url opens as an AlibcPage with the
     * same shared parameters as showOrder.
     */
    public void showUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), "URL为空", Toast.LENGTH_SHORT).show();
            return;
        }
        AlibcTrade.show(getActivity(),
                new AlibcPage(url),
                alibcShowParams,
                alibcTaokeParams,
                exParams,
                new MyTradeCallback());
    }





    /**
     * Builds the goods-list form from the current request fields; each one goes in as-is, so an
     * empty string means that filter is off. Example: page 2, price "asc" and categoryId "" send
     * pageNo 2, pageMax 10, priceSort asc and an empty categoryId. The reply arrives in
     * JsonListener.
     */
    private void initData() {


        RequestBody formBody = new FormBody.Builder()
                .add("userId", idvalue)
                .add("pageNo", page + "")
                .add("pageMax", "10")
                .add("priceSort", price)
                .add("minDiscount", minDiscount)
                .add("maxDiscount", maxDiscount)
                .add("minPrice", minPrice)
                .add("maxPrice", maxPrice)
                .add("salesVolume", salesVolume)
                .add("type", type)
                .add("categoryId", categoryId)
                .add("pinkage", pinkage)
                .build();
        MaterialRequest mr = new MaterialRequest(getActivity(), 4, formBody);
        mr.setOnCompleteListener(JsonListener);
        String url = Config.HomeGoodsList;
        mr.execute(url);
    }

    /**
     * Receives the goods-page body as a String in onDownloaded, with null standing for a failed
     * request. Any other body goes on to initSomeItems.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object param) {
            try {
                String jsonString = (String) param;
                Log.i("jsonString", String.valueOf(jsonString));

                // A null payload counts as a failure: a retry dialog appears and the loader and
                // any pull header or footer close. A failed load-more also decrements page, so the
                // next pull-up asks for the same page again. Example: page 3 fails and page
                // returns to 2; the next pull-up raises it back to 3.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    loadingDialog.dismiss();
                    if (rv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                        rv_list.hideHeaderView();
                    }
                    if (rv_list.getCurrentLoadingState()) {
                        rv_list.hideFooterView();
                        page--;
                    }
                    return;
                } else {
                    /**
                     * 有数据执行此方法
                     */
                    initSomeItems(jsonString);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {
        }

    };

    private void initSomeItems(String json) {
        String resultString = json;
        try {
            // During a pull-down refresh the old rows are dropped here, so the new first page
            // replaces them instead of being appended.
            if (rv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                rv_list.hideHeaderView();
                list.clear();
                goodsAdapter.notifyDataSetChanged();
            }
            if (rv_list.getCurrentLoadingState()) {
                rv_list.hideFooterView();
            }
            Log.i(TAG, "resultStringmain" + resultString);
            /**
             * 解析json数据
             */
            JSONObject jsonObject = JSON.parseObject(resultString);
            Log.i(TAG, "jsonStringmainInfo: " + jsonObject);
            // The body is parsed twice: as a raw object to read code, and into HomeGoodsListInfo
            // for the data and message. A missing code unboxes null and throws, and the catch then
            // only dismisses the loader.
            HomeGoodsListInfo homeGoodsListInfo = JSON.parseObject(json, HomeGoodsListInfo.class);
            Log.i(TAG, "homeGoodsListInfo: " + homeGoodsListInfo);
            if (jsonObject.getInteger("code") == 0) {

                loadingDialog.dismiss();
                // Only the first data entry's goods are used. They are appended to list, so pages
                // accumulate until a reload clears it.
                List<HomeGoodsListInfo.DataBean.HomepageGoodsBean> dataBeans = homeGoodsListInfo.getData().get(0).getHomepage_goods();
                list.addAll(dataBeans);
                // If the combined list is empty, the no-data image and text are shown; otherwise
                // they are hidden.
                if (list.size() == 0) {
                    image_nodate.setVisibility(View.VISIBLE);
                    tv_text.setVisibility(View.VISIBLE);
                } else {
                    image_nodate.setVisibility(View.GONE);
                    tv_text.setVisibility(View.GONE);
                    // A non-empty list with an empty new page means a load-more found no further
                    // rows, so page is stepped back and a toast reports that everything has
                    // loaded. Example: the list holds 20 rows, page 3 returns 0, and page becomes
                    // 2.
                    if (dataBeans.size() == 0) {
                        if (rv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                            rv_list.hideHeaderView();
                        }
                        if (rv_list.getCurrentLoadingState()) {
                            rv_list.hideFooterView();
                        }
                        if (dataBeans == null || dataBeans.size() <= 0) {
                            page--;
                            ToastUtil.show(getActivity(), "已全部加载完");
                        }
                    }
                }
                Log.i(TAG, "list" + list.size());
                Log.i(TAG, "dataBeanslastPage" + dataBeans.size());
                goodsAdapter.notifyDataSetChanged();
            } else {
                loadingDialog.dismiss();
                // Any non-zero code shows the server's message and leaves the list unchanged.
                ToastUtil.show(getActivity(), homeGoodsListInfo.getMessage());
            }
        } catch (Exception e) {
            loadingDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Same null handling as JsonListener, but it closes no pull header or footer and does not roll
     * back page, since menus are not paged.
     */
    private MaterialRequest.OnCompleteListener JsonListenerMenu = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object param) {
            try {
                String jsonString = (String) param;
                Log.i("jsonString", String.valueOf(jsonString));

                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    loadingDialog.dismiss();
                    return;
                } else {
                    /**
                     * 有数据执行此方法
                     */
                    initSomeItemsMenu(jsonString);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {
        }

    };

    /**
     * Parses the menu reply and, on code 0, fills all three menu lists from the first data entry,
     * then schedules the first-run guide.
     */
    private void initSomeItemsMenu(String json) {
        String resultString = json;
        try {

            Log.i(TAG, "resultStringmenu" + resultString);
            /**
             * 解析json数据
             */
            JSONObject jsonObject = JSON.parseObject(resultString);
            Log.i(TAG, "jsonStringmenu: " + jsonObject);
            HomeMenuInfo homeMenuInfo = JSON.parseObject(json, HomeMenuInfo.class);
            Log.i(TAG, "homeMenuInfo: " + homeMenuInfo);
            if (jsonObject.getInteger("code") == 0) {

                loadingDialog.dismiss();
                // The lists are cleared and refilled rather than replaced, because each adapter
                // was constructed on these exact list objects.
                tbBeans.clear();
                tmBeans.clear();
                jdBeans.clear();
                List<HomeMenuInfo.DataBean.TbHomepageMenuBean> tbMenus = homeMenuInfo.getData().get(0).getTb_homepage_menu();
                List<HomeMenuInfo.DataBean.TmHomepageMenuBean> tmMenus = homeMenuInfo.getData().get(0).getTm_homepage_menu();
                List<HomeMenuInfo.DataBean.JdHomepageMenuBean> jdMenus = homeMenuInfo.getData().get(0).getJd_homepage_menu();
                tbBeans.addAll(tbMenus);
                tmBeans.addAll(tmMenus);
                jdBeans.addAll(jdMenus);
                taoBaoAdapter.notifyDataSetChanged();
                tianMaoAdapter.notifyDataSetChanged();
                jingDongAdapter.notifyDataSetChanged();
                /**
                 * 新手引导
                 */

                gv_list.post(new Runnable() {
                    @Override
                    public void run() {
                        // The post defers this check until the grid has laid out its new children.
                        // The guide runs only when the child count equals the number of "TaoBao"
                        // items, that is when that menu is showing with a view for every item.
                        if (gv_list.getChildCount() == tbBeans.size()) {
                            initNewbieGuide();
                        }
                    }
                });


            } else {
                loadingDialog.dismiss();
                ToastUtil.show(getActivity(), homeMenuInfo.getMessage());
            }
        } catch (Exception e) {
            loadingDialog.dismiss();
            e.printStackTrace();
        }
    }


    /**
     * Category reply handler: a null body shows the retry dialog and dismisses the loader, and any
     * other body goes to initSomeItemsKinds.
     */
    private MaterialRequest.OnCompleteListener JsonListenerKinds = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object param) {
            try {
                String jsonString = (String) param;
                Log.i("jsonString", String.valueOf(jsonString));

                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    loadingDialog.dismiss();
                    return;
                } else {
                    /**
                     * 有数据执行此方法
                     */
                    initSomeItemsKinds(jsonString);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {
        }

    };

    private void initSomeItemsKinds(String json) {
        String resultString = json;
        try {

            Log.i(TAG, "resultStringKinds" + resultString);
            /**
             * 解析json数据
             */
            JSONObject jsonObject = JSON.parseObject(resultString);
            Log.i(TAG, "jsonStringKinds: " + jsonObject);
            // Stored in the field so selectKinds can read the categories later.
            homeKindsInfo = JSON.parseObject(json, HomeKindsInfo.class);
            Log.i(TAG, "homeKindsInfo: " + homeKindsInfo);
            if (jsonObject.getInteger("code") == 0) {

                loadingDialog.dismiss();
                List<HomeKindsInfo.DataBean.CategoryBean> categories = homeKindsInfo.getData().get(0).getCategory();
                // Appends to kindsBeans, but selectKinds clears that list and rebuilds it from
                // homeKindsInfo before showing it, so the popup does not rely on what is added
                // here.
                kindsBeans.addAll(categories);

            } else {
                loadingDialog.dismiss();
                ToastUtil.show(getActivity(), homeKindsInfo.getMessage());
            }
        } catch (Exception e) {
            loadingDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Dispatches every registered view by id. Sort and toggle cases reload at once, while radio
     * clicks only record pending values, and the drawer and popup done buttons commit those values
     * and reload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Search also requires the stored login flag; without it, the login screen opens
                // for result exactly as in the menu grid.
                Boolean isLogin = (Boolean) SharedPreferencesUtils.get(getActivity(), "isLogin", false);
                if (!isLogin) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("finshActivity", 1);
                    startActivityForResult(loginIntent, 101);
                } else {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_price:
                Map<String,String>price_map = new HashMap<>();
                price_map.put("type", "首页点击价格");
                MobclickAgent.onEvent(getActivity(), "1000_0007", price_map);
                // The tag holds the direction for the next tap: false gives ascending and flips
                // the tag to true, and true gives descending and flips it back. Example: the first
                // tap sends priceSort asc with an up arrow, the second sends desc with a down
                // arrow. Both paths clear salesVolume, so the two orderings never combine.
                boolean flagprice = (boolean) tv_price.getTag();
                if (!flagprice) {
                    salesVolume = "";
                    price = "asc";
                    list.clear();
                    page = 1;
                    initProgress();
                    initData();
                    tv_price.setTextColor(getResources().getColor(R.color.textColor));
                    tv_sales.setTextColor(getResources().getColor(R.color.blacktwo));
                    tv_comprehensive.setTextColor(getResources().getColor(R.color.blacktwo));
                    iv_price.setImageResource(R.drawable.price_up);
                    tv_price.setTag(true);
                } else {
                    salesVolume = "";
                    price = "desc";
                    list.clear();
                    page = 1;
                    initProgress();
                    initData();
                    tv_price.setTextColor(getResources().getColor(R.color.textColor));
                    tv_sales.setTextColor(getResources().getColor(R.color.blacktwo));
                    tv_comprehensive.setTextColor(getResources().getColor(R.color.blacktwo));
                    iv_price.setImageResource(R.drawable.price_down);
                    tv_price.setTag(false);
                }
                break;
            case R.id.tv_nine_price:
                boolean isLoginnine = (Boolean) SharedPreferencesUtils.get(getActivity(), "isLogin", false);
                // Toggles the pinkage filter: switching on sends the fixed label string as pinkage
                // and switching off sends an empty string. Both directions reload from page 1.
                boolean flag = (boolean) tv_nine_price.getTag();
                if (!flag) {
                    tv_nine_price.setTextColor(getResources().getColor(R.color.textColor));
                    pinkage = "9快9商品";
                    tv_nine_price.setTag(true);
                    list.clear();
                    page = 1;
                    initProgress();
                    initData();
                } else {
                    tv_nine_price.setTextColor(getResources().getColor(R.color.blacktwo));
                    tv_nine_price.setTag(false);
                    pinkage = "";
                    list.clear();
                    page = 1;
                    initProgress();
                    initData();
                }
                break;
            // Icon, label and container all open the same category popup.
            case R.id.iv_kinds:
            case R.id.tv_kinds:
            case R.id.linear_kinds:
                selectKinds();
                break;
            case R.id.iv_message:
                // Opening messages needs a login as well; a logged-in tap logs an analytics event
                // before starting MyMessageActivity.
                boolean ismessage = (Boolean) SharedPreferencesUtils.get(getActivity(), "isLogin", false);
                if (!ismessage) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("finshActivity", 1);
                    startActivityForResult(loginIntent, 101);
                } else {
                    Map<String,String> message_map = new HashMap<>();
                    message_map.put("type", "点击消息");
                    MobclickAgent.onEvent(getActivity(), "1000_0009", message_map);
                    Intent message = new Intent(getActivity(), MyMessageActivity.class);
                    startActivity(message);
                }

                break;

            case R.id.iv_tianmao:
            case R.id.linear_tianmao:
                // Tab toggle. A closed tab opens the grid with its adapter, sets gv_list's tag to
                // match, marks itself open and clears the other two flags. An open tab collapses
                // the grid, shows `view` and hides every indicator, and the other tabs are already
                // closed because opening this one cleared them.
                boolean flagtm = (boolean) linear_tianmao.getTag();
                if (!flagtm) {
                    iv_tianmao.setImageResource(R.drawable.home_tmcheck);
                    iv_taobao.setImageResource(R.drawable.home_taobao);
                    iv_jingdong.setImageResource(R.drawable.home_jingdong);
                    //显示箭头
                    iv_tianmao_index.setVisibility(View.VISIBLE);
                    iv_taobao_index.setVisibility(View.INVISIBLE);
                    iv_jingdong_index.setVisibility(View.INVISIBLE);
                    linear_gridview.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                    // Tag and adapter change together here, because the grid's click listener
                    // relies on both agreeing.
                    gv_list.setTag("TianMao");
                    gv_list.setAdapter(tianMaoAdapter);
                    tianMaoAdapter.notifyDataSetChanged();
                    linear_tianmao.setTag(true);
                    linear_taobao.setTag(false);
                    linear_jingdong.setTag(false);

                } else {
                    iv_tianmao.setImageResource(R.drawable.home_tianmao);
                    view.setVisibility(View.VISIBLE);
                    linear_gridview.setVisibility(View.GONE);
                    iv_tianmao_index.setVisibility(View.GONE);
                    iv_taobao_index.setVisibility(View.GONE);
                    iv_jingdong_index.setVisibility(View.GONE);
                    linear_tianmao.setTag(false);
                }
                break;
            case R.id.iv_jingdong:
            case R.id.linear_jingdong:
                // Same toggle as the tab above, applied to the "JingDong" grid and adapter.
                boolean flagtjd = (boolean) linear_jingdong.getTag();
                if (!flagtjd) {
                    iv_jingdong.setImageResource(R.drawable.home_jdcheck);
                    iv_taobao.setImageResource(R.drawable.home_taobao);
                    iv_tianmao.setImageResource(R.drawable.home_tianmao);
                    //显示箭头
                    iv_jingdong_index.setVisibility(View.VISIBLE);
                    iv_tianmao_index.setVisibility(View.INVISIBLE);
                    iv_taobao_index.setVisibility(View.INVISIBLE);
                    linear_gridview.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                    gv_list.setTag("JingDong");
                    gv_list.setAdapter(jingDongAdapter);
                    jingDongAdapter.notifyDataSetChanged();
                    linear_jingdong.setTag(true);
                    linear_tianmao.setTag(false);
                    linear_taobao.setTag(false);

                } else {
                    iv_jingdong.setImageResource(R.drawable.home_jingdong);
                    view.setVisibility(View.VISIBLE);
                    linear_gridview.setVisibility(View.GONE);
                    iv_jingdong_index.setVisibility(View.GONE);
                    iv_tianmao_index.setVisibility(View.GONE);
                    iv_taobao_index.setVisibility(View.GONE);
                    linear_jingdong.setTag(false);
                }
                break;
            case R.id.iv_taobao:
            case R.id.linear_taobao:
                // Same toggle again for the "TaoBao" grid. This tab starts open, so its first tap
                // collapses the grid.
                boolean flagtb = (boolean) linear_taobao.getTag();
                if (!flagtb) {
                    iv_taobao.setImageResource(R.drawable.home_tbcheck);
                    iv_tianmao.setImageResource(R.drawable.home_tianmao);
                    iv_jingdong.setImageResource(R.drawable.home_jingdong);
                    //显示箭头
                    iv_taobao_index.setVisibility(View.VISIBLE);
                    iv_tianmao_index.setVisibility(View.INVISIBLE);
                    iv_jingdong_index.setVisibility(View.INVISIBLE);
                    linear_gridview.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                    gv_list.setTag("TaoBao");
                    gv_list.setAdapter(taoBaoAdapter);
                    taoBaoAdapter.notifyDataSetChanged();
                    linear_taobao.setTag(true);
                    linear_tianmao.setTag(false);
                    linear_jingdong.setTag(false);
                } else {
                    iv_taobao.setImageResource(R.drawable.home_taobao);
                    view.setVisibility(View.VISIBLE);
                    linear_gridview.setVisibility(View.GONE);
                    iv_jingdong_index.setVisibility(View.GONE);
                    iv_tianmao_index.setVisibility(View.GONE);
                    iv_taobao_index.setVisibility(View.GONE);
                    linear_taobao.setTag(false);
                }
                break;
            // Clears only the pending category name and id and the popup's highlight. categoryId
            // and the tv_kinds label keep their values until tv_complete commits.
            case R.id.tv_reset_kinds:
                Map<String,String>kinds_map = new HashMap<>();
                kinds_map.put("type", "确定分类");
                MobclickAgent.onEvent(getActivity(), "1000_0010", kinds_map);
                kindsAdapter.selectPositon(-1);
                kindname = "分类";
                kindid = "";
                break;
            case R.id.tv_complete:

                // Commits the pending category: the label and categoryId take the chosen values
                // (an empty id after a reset sends no category), then the list reloads from page
                // 1.
                kindnamevalue = kindname;
                kindidvalue = kindid;
                tv_kinds.setText(kindnamevalue);
                categoryId = kindidvalue;
                // Dismissing runs the popup's dismiss listener, which restores the window alpha
                // set in selectKinds.
                popupWindow.dismiss();
                Log.i(TAG, "kindnamevalue" + kindnamevalue);
                Log.i(TAG, "kindidvalue" + kindidvalue);
                Log.i(TAG, "maxPrice" + maxPrice);
                Log.i(TAG, "minDiscount" + minDiscount);
                Log.i(TAG, "maxDiscount" + maxDiscount);
                list.clear();
                page = 1;
                goodsAdapter.notifyDataSetChanged();
                initProgress();
                initData();
                break;
            case R.id.tv_comprehensive:
                Map<String,String> comprehensive_map = new HashMap<>();
                comprehensive_map.put("type", "首页点击综合");
                MobclickAgent.onEvent(getActivity(), "1000_0006", comprehensive_map);
                salesVolume = "";
                price = "";
                // Comprehensive clears both price and sales ordering and rereads the stored user
                // id, so a login made since the view was built is sent with this reload.
                String resultString = (String) SharedPreferencesUtils.get(getActivity(), "resultString", "");
                if (resultString != null && resultString != "") {
                    LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
                    if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                        //取出记录数据
                        idvalue = loginInfo.getData().get(0).getUser().getId();
                        Log.i(TAG, "idvalue" + idvalue);
                    }
                }
                list.clear();
                page = 1;
                initProgress();
                initData();
                tv_comprehensive.setTextColor(getResources().getColor(R.color.textColor));
                tv_sales.setTextColor(getResources().getColor(R.color.blacktwo));
                tv_price.setTextColor(getResources().getColor(R.color.blacktwo));
                // The neutral arrow shows that no price direction is active. tv_price's tag is
                // left as it was, so the next price tap continues the earlier alternation.
                iv_price.setImageResource(R.drawable.iv_price);
                break;
            case R.id.tv_sales:
                Map<String,String> sales_value = new HashMap<>();
                sales_value.put("type", "首页点击销量");
                MobclickAgent.onEvent(getActivity(), "3000_0003", sales_value);
                // salesVolume "1" requests sales ordering and priceSort is cleared; each sort
                // handler empties the other field.
                salesVolume = "1";
                price = "";
                list.clear();
                page = 1;
                initProgress();
                initData();
                tv_sales.setTextColor(getResources().getColor(R.color.textColor));
                tv_comprehensive.setTextColor(getResources().getColor(R.color.blacktwo));
                tv_price.setTextColor(getResources().getColor(R.color.blacktwo));
                iv_price.setImageResource(R.drawable.iv_price);
                break;
            // Platform and discount radio buttons only record pending values, and nothing is sent
            // until the drawer's done button. rb_all maps to "-1", rb_taobao to "2" and
            // rb_jingdong to "1".
            case R.id.rb_all:
                typevalue = "-1";
                break;
            case R.id.rb_taobao:
                typevalue = "2";
                break;
            case R.id.rb_jingdong:
                typevalue = "1";
                break;
            // Each discount button sets a min/max pair at once, so min and max always come from
            // the same choice.
            case R.id.rb_one_discount:
                minDiscountvalue = "1";
                maxDiscountvalue = "3";
                break;
            case R.id.rb_five_discount:
                minDiscountvalue = "4";
                maxDiscountvalue = "5";
                break;
            case R.id.rb_six_discount:
                minDiscountvalue = "6";
                maxDiscountvalue = "7";
                break;
            // Commits the drawer: each typed price and pending value becomes its request field
            // when non-empty, and the empty string otherwise. Example: low 10, high left blank and
            // rb_five_discount chosen give minPrice "10", maxPrice "", minDiscount "4" and
            // maxDiscount "5". The list then reloads from page 1 and the drawer closes.
            case R.id.tv_sx_complete:
                minPricevalue = et_low_price.getText().toString().trim();
                maxPricevalue = et_high_price.getText().toString().trim();
                if (!TextUtils.isEmpty(minPricevalue)) {
                    minPrice = minPricevalue;
                } else {
                    minPrice = "";
                }
                if (!TextUtils.isEmpty(maxPricevalue)) {
                    maxPrice = maxPricevalue;
                } else {
                    maxPrice = "";
                }
                if (!TextUtils.isEmpty(typevalue)) {
                    type = typevalue;
                } else {
                    type = "";
                }
                if (!TextUtils.isEmpty(minDiscountvalue)) {
                    minDiscount = minDiscountvalue;
                } else {
                    minDiscount = "";
                }
                if (!TextUtils.isEmpty(maxDiscountvalue)) {
                    maxDiscount = maxDiscountvalue;
                } else {
                    maxDiscount = "";
                }
                // When every filter is empty, the screening label and icon fall back to the
                // inactive look. Otherwise they keep the highlight set when the drawer was opened.
                if(minPrice == "" && maxPrice == "" && maxPrice == "" && type == "" && minDiscount == "" && maxDiscount == "" ){
                    tv_screening.setTextColor(getResources().getColor(R.color.blacktwo));
                    iv_screening.setImageResource(R.drawable.title_sx_nor);
                }
                Log.i(TAG, "type" + type);
                Log.i(TAG, "minPrice" + minPrice);
                Log.i(TAG, "maxPrice" + maxPrice);
                Log.i(TAG, "minDiscount" + minDiscount);
                Log.i(TAG, "maxDiscount" + maxDiscount);
                list.clear();
                page = 1;
                initProgress();
                initData();
                mDrawerLayout.closeDrawers();
                break;
            // Resets only the drawer's controls and pending values. The request fields and the
            // list stay as they are until tv_sx_complete commits the emptied values.
            case R.id.tv_sx_reset:
                tv_screening.setTextColor(getResources().getColor(R.color.blacktwo));
                iv_screening.setImageResource(R.drawable.title_sx_nor);
                rb_all.setChecked(false);
                rb_jingdong.setChecked(false);
                rb_taobao.setChecked(false);
                rb_one_discount.setChecked(false);
                rb_five_discount.setChecked(false);
                rb_six_discount.setChecked(false);
                et_low_price.setText("");
                et_high_price.setText("");
                minPricevalue = "";
                maxPricevalue = "";
                typevalue = "";
                minPricevalue = "";
                maxPricevalue = "";
                minDiscountvalue = "";
                maxDiscountvalue = "";
                break;
            case R.id.tv_screening:
            case R.id.iv_screening:
                // Tapping screening highlights it and toggles the drawer: all drawers close if the
                // right one is open, otherwise drawer_content opens.
                Map<String, String> screening_map = new HashMap<>();
                screening_map.put("type", "确定筛选");
                MobclickAgent.onEvent(getActivity(), "1000_0008", screening_map);
                tv_screening.setTextColor(getResources().getColor(R.color.textColor));
                iv_screening.setImageResource(R.drawable.textcolor_screening);
                //判断DrawerLayout是否是打开的状态
                if (mDrawerLayout != null) {
                    if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        mDrawerLayout.closeDrawers();
                    } else {
                        mDrawerLayout.openDrawer(drawer_content);
                    }
                }
                break;
            default:
                break;
        }
    }



    /**
     * Builds a new category popup on every call, shows it under the title bar with the window
     * dimmed, and fills its grid from the stored category response with the last chosen item
     * highlighted. Its reset and done buttons route back to onClick.
     */
    private void selectKinds() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_kind_popupwindow, null);
        GridView gv_kind = (GridView) view.findViewById(R.id.gv_kind);
        gv_kind.setOnItemClickListener(this);
        tv_reset_kinds = (TextView) view.findViewById(R.id.tv_reset_kinds);
        tv_reset_kinds.setOnClickListener(this);
        tv_complete = (TextView) view.findViewById(R.id.tv_complete);
        tv_complete.setOnClickListener(this);
        // Focusable plus outside-touchable lets the popup take input and close on outside touches;
        // the transparent background is set alongside them.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_test, null);

        // 显示PopupWindow
        popupWindow.showAsDropDown(titleLayout);
        // 设置背景颜色变暗
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // The activity window dims to half alpha while the popup shows. The same params object is
        // set back to 1 in onDismiss, whatever closed the popup.
        params.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override

            public void onDismiss() {
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }

        });
        /**
         * 点击外部关闭popWindow
         */
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the popup dismiss it and are consumed; other touches pass
                // through.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The category list is rebuilt from the stored response on every open, so repeated opens
        // never duplicate items. Before that response arrives, or when it has no data entries, the
        // grid is empty.
        kindsBeans.clear();
        if (homeKindsInfo != null && !homeKindsInfo.getData().isEmpty()) {
            kindsBeans.addAll(homeKindsInfo.getData().get(0).getCategory());
        }
        kindsAdapter = new KindsAdapter(getActivity(), kindsBeans);
        // Restores the highlight of the last category clicked; -1 means none.
        kindsAdapter.selectPositon(kindSelectedPosition);
        gv_kind.setAdapter(kindsAdapter);



    }

    /**
     * Only gv_kind registers the fragment as its item listener. A click records the pending name
     * and id, remembers the position for the next popup and moves the highlight; nothing is sent
     * until tv_complete.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        kindname = kindsBeans.get(position).getTddCategory();
        kindid = kindsBeans.get(position).getId();
        Log.i(TAG, "kindname" + kindname);
        kindSelectedPosition = position;
        kindsAdapter.selectPositon(position);
        Log.i(TAG, "kindid" + kindid);

    }

    private void submit() {
        // validate
        String price = et_low_price.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            Toast.makeText(getContext(), "最低价", Toast.LENGTH_SHORT).show();
            return;
        }
        String price2 = et_high_price.getText().toString().trim();
        if (TextUtils.isEmpty(price2)) {
            Toast.makeText(getContext(), "最高价", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * 刷新加载 下拉刷新
     */
    @Override
    public void onDownPullRefresh() {
        // Restarts at page 1 and reloads after a 500 ms delay. initSomeItems then sees the
        // REFRESHING state and swaps out the old rows.
        page=1;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initData();

            }
        }, 500);
    }

    /**
     * 刷新加载 上拉加载
     */
    @Override
    public void onLoadingMore() {
        // Advances to the next page before requesting it. The response handlers step page back if
        // that page fails or comes back empty.
        page+=1;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    //获取登录编号
    public String getUserId(){
        // This local shadows the field, so reading the stored user id here leaves idvalue
        // unchanged. Returns an empty string when no login is stored.
        String idvalue="";
        String resultString = (String) SharedPreferencesUtils.get(getActivity(), "resultString", "");
        if (resultString!=null && resultString!=""){
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                //取出记录数据
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
        }
        return idvalue;
    }

    @Override
    public void onResume() {
        super.onResume();
        initMessage();
        MobclickAgent.onResume(getActivity());
        // initMessage answers asynchronously, so this check sees the count from the previous
        // response. It resets the icon when that count is already known to be 0.
        if(number == 0){
            iv_message.setImageResource(R.drawable.home_message);
        }
    }

    /**
     * Without a stored login, the plain icon is shown and no request is sent. With one, idvalue is
     * refreshed from it and the unread count is requested along with Config.platform and
     * Config.appVersion.
     */
    private void initMessage() {
        //判断是否有记录数据
        String resultString = (String) SharedPreferencesUtils.get(getActivity(), "resultString", "");
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                //取出记录数据
                idvalue = loginInfo.getData().get(0).getUser().getId();
                com.tencent.mm.opensdk.utils.Log.i(TAG, "idvalue" + idvalue);
            }
            /**
             * 获取通知信息
             */
            RequestBody formBody = new FormBody.Builder()
                    .add("platform", Config.platform)
                    .add("appVersion", Config.appVersion)
                    .add("userId", idvalue)
                    .build();
            MaterialRequest mr = new MaterialRequest(getActivity(), 4, formBody);
            mr.setOnCompleteListener(JsonListenerNoReadMessage);
            String url = Config.NoReadMessage;
            mr.execute(url);
        } else {
            iv_message.setImageResource(R.drawable.home_message);
        }
    }

    /**
     * Unlike the other listeners, a null payload here shows the retry dialog but touches neither
     * the loading dialog nor the icon.
     */
    private MaterialRequest.OnCompleteListener JsonListenerNoReadMessage = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onComplete(boolean result) {

        }

        @Override
        public void onDownloaded(Object param) {
            try {
                String jsonString = (String) param;
                Log.e("jsonString", String.valueOf(jsonString));
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                    //有数据执行此方法
                    initSomeItemsNoReadMessage(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With code 0, number is set from the first data entry and the unread icon shows when it
        // is above 0. Any other code shows the server message, and both that case and a parse
        // failure fall back to the plain icon.
        private void initSomeItemsNoReadMessage(String json) {
            String resultString = json;
            try {
                com.tencent.mm.opensdk.utils.Log.i(HomeTestFragment.TAG, "resultStringNoReadMessage" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(HomeTestFragment.TAG, "MoneyNoReadMessage:" + jsonObject);
                NoReadMessageInfo noReadMessageInfo = JSON.parseObject(json, NoReadMessageInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(HomeTestFragment.TAG, "noReadMessageInfo: " + noReadMessageInfo);
                if (jsonObject.getInteger("code") == 0) {
                    number = noReadMessageInfo.getData().get(0).getUnreadNum();
                    if (number > 0) {
                        iv_message.setImageResource(R.drawable.unread_message);
                    } else {
                        iv_message.setImageResource(R.drawable.home_message);
                    }
                } else {
                    iv_message.setImageResource(R.drawable.home_message);
                    Toast.makeText(getActivity(), noReadMessageInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                iv_message.setImageResource(R.drawable.home_message);
                e.printStackTrace();
            }
        }
    };
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume so the analytics library sees the screen's
        // pause.
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Shows the guide only while the stored isFirstHome flag is true. It defaults to true and is
     * written false before showing, so later calls return early. alwaysShow(true) leaves that
     * decision to this flag, and setEverywhereCancelable(false) means only guide_close dismisses
     * it. The highlight is the grid's second child, so at least two cells must be laid out.
     */
    private void initNewbieGuide() {
        boolean isFirstHome = (Boolean) SharedPreferencesUtils.get(getContext(), "isFirstHome", true);
        if (isFirstHome) {
            SharedPreferencesUtils.put(getContext(), "isFirstHome", false);
            NewbieGuide.with(this)
                    .setLabel("cart")
                    .alwaysShow(true)
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLight(gv_list.getChildAt(1), HighLight.Shape.CIRCLE)
                            .setLayoutRes(R.layout.activity_mask, R.id.guide_close)
                            .setEverywhereCancelable(false))
                    .show();
        }
    }


}
