/*
 * Shows a three-page guide in a ViewPager and moves to MainActivity from a button on the last
 * page. initView inflates the pages, loads each full-screen image through FrescoUtil and fills
 * views. Only after that does it attach pagerAdapter, which serves the same three View objects by
 * position.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvario.R;
import com.lanvario.utils.FrescoUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

    public static final String TAG = "GuideActivity";
    private ViewPager viewPager;
    /**
     * Pages in display order. The adapter reads this list, so it must be filled before setAdapter.
     */
    private List<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        statistics();
    }

    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself, so an identity check is enough to
            // match them.
            return view == object;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page from the container without discarding it, and instantiateItem adds
            // the same object back when the user swipes back.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    };

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        View views1 = inflater.inflate(R.layout.guide_view_first, null);

        //第一页加载图片
        SimpleDraweeView imageFirst = (SimpleDraweeView) views1.findViewById(R.id.imagefisrt);
        // The drawable resource id is passed as a string.
        FrescoUtil.setImage(this.getApplicationContext(), imageFirst, 1920, 3200, 1, String.valueOf(R.drawable.guide_one), false);

        View views2 = inflater.inflate(R.layout.guide_view_second, null);

        //第2页加载图片
        SimpleDraweeView imageSecond = (SimpleDraweeView) views2.findViewById(R.id.imagesecond);
        FrescoUtil.setImage(this.getApplicationContext(), imageSecond, 1920, 3200, 1, String.valueOf(R.drawable.guide_two), false);

        View views3 = inflater.inflate(R.layout.guide_view_three, null);

        //第3页加载图片
        SimpleDraweeView imageThird = (SimpleDraweeView) views3.findViewById(R.id.imagethree);
        FrescoUtil.setImage(this.getApplicationContext(), imageThird, 1920, 3200, 1, String.valueOf(R.drawable.guide_three), false);
        // The exit button exists only in the third page's layout.
        ImageView go_home = (ImageView) views3.findViewById(R.id.go_home);
        go_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes the guide, so pressing back in MainActivity does not return to
                // it.
                finish();
            }
        });

        //装进集合
        views.add(views1);
        views.add(views2);
        views.add(views3);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Attached last because getCount reads views, which is only complete at this point.
        viewPager.setAdapter(pagerAdapter);
    }

    public void statistics() {
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();
    }

}
