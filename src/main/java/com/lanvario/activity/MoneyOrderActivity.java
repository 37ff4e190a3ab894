/*
 * Shows orders on four swipeable tabs, titled all, in progress, stored and invalid, each backed by
 * its own fragment. initData builds a fragment list and a title list in matching order and gives
 * both to MyFragmentPagerAdapter. It then links the TabLayout to the ViewPager so the tabs come
 * from the adapter. A tab listener swaps the hint text for the chosen position, and either back
 * view closes the screen.
 */
package com.lanvario.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.adapter.MyFragmentPagerAdapter;
import com.lanvario.fragment.InvalidFragment;
import com.lanvario.fragment.LoggedFragment;
import com.lanvario.fragment.OrderindFragment;
import com.lanvario.fragment.WholeOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经存入 进行中 返佣 无效 （淘宝订单 京东订单）
 */

public class MoneyOrderActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG ="MoneyOrderActivity" ;
    private LinearLayout linear_backView;
    private ImageView backView;
    private TextView travel_ticketNextTopText;
    private TabLayout tablayout ;
    private ViewPager viewpager;
    /**
     * Index i titles orderFragmentList entry i, so both lists must keep the same order and the
     * same length.
     */
    private List<String> mTitles;//装Tabbar标题
    private MyFragmentPagerAdapter mFragmentAdapter;
    private WholeOrderFragment wholeOrderFragment;//全部订单
    private OrderindFragment orderindFragment;//进行中订单
    private LoggedFragment loggedFragment;//已存入订单
    private InvalidFragment invalidFragment;//无效订单
    private List<Fragment> orderFragmentList;
    private TextView tv_prompt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_order);
        // initView runs first because initData uses the viewpager, tablayout and tv_prompt
        // references it looks up.
        initView();
        initData();
    }
    private void initView() {
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        tablayout= (TabLayout) findViewById(R.id.tablayout);
        viewpager= (ViewPager) findViewById(R.id.viewpager);
        tv_prompt= (TextView) findViewById(R.id.tv_prompt);
    }
    private void initData() {
        wholeOrderFragment=new WholeOrderFragment();
        orderindFragment=new OrderindFragment();
        loggedFragment=new LoggedFragment();
        invalidFragment=new InvalidFragment();
        orderFragmentList=new ArrayList<Fragment>();
        orderFragmentList.add(wholeOrderFragment);
        orderFragmentList.add(orderindFragment);
        orderFragmentList.add(loggedFragment);
        orderFragmentList.add(invalidFragment);
        mTitles=new ArrayList<String>();
        mTitles.add("全部");
        mTitles.add("进行中");
        mTitles.add("已存入");
        mTitles.add("无效");
        // The adapter pairs the two lists by index; for example, position 2 gets loggedFragment
        // with the title 已存入.
        mFragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), orderFragmentList, mTitles);
        viewpager.setAdapter(mFragmentAdapter);
        // Builds one tab per adapter page from its titles and keeps tab taps and page swipes in
        // step.
        tablayout.setupWithViewPager(viewpager);
        // Added after setupWithViewPager, so until the user changes tabs the hint keeps whatever
        // state the layout gives it.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //选择被点击的哪一个page或Fragment
                switch (tablayout.getSelectedTabPosition()){
                    // Position 0 hides the hint; positions 1 to 3 show their own note; any other
                    // position leaves the hint as it is.
                    case 0:
                        tv_prompt.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_prompt.setVisibility(View.VISIBLE);
                        tv_prompt.setText("淘宝商品下单约15分钟(京东商品1分钟)，订单将在列表中显示");
                        break;
                    case 2:
                        tv_prompt.setVisibility(View.VISIBLE);
                        tv_prompt.setText("收货后，淘宝订单3小时左右存入，京东订单5分钟左右存入");
                        break;
                    case 3:
                        tv_prompt.setVisibility(View.VISIBLE);
                        tv_prompt.setText("商品退货后，视为无效订单，订单生成的存款和利息也将扣除");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                // The icon and its wrapping layout share one case, so tapping either one closes
                // the screen.
                finish();
                break;
        }
    }
}
