/*
 * Builds the pages of a poster pager used for sharing. For each page, instantiateItem inflates a
 * frame, fills in the saved avatar and nickname and an annual rate from the share data, and makes
 * a QR code from the first poster's code URL with the user id appended. Pages 0 to 2 each load
 * their own poster image. When the screen density matches xhdpi, they also move the QR code and
 * rate text to fixed pixel offsets. Page 2 switches to a second layout group. Each page frame is
 * tagged with its position, and the position of the last page built is kept in a field.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvario.R;
import com.lanvario.bean.SharePostInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.QRCode;
import com.lanvario.utils.SharedPreferencesUtils;

import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {
    private boolean isMultiScr;
    Context context;
    SharePostInfo sharePostInfo;
    List<SharePostInfo.DataBean.PosterListBean> list;
    String userId;
    /**
     * A density value; pages are repositioned for xhdpi only when it equals
     * DisplayMetrics.DENSITY_XHIGH.
     */
    int ppi;
    public UltraPagerAdapter(boolean isMultiScr,List<SharePostInfo.DataBean.PosterListBean> list, Context context, SharePostInfo sharePostInfo, String userId,int ppi) {
        this.isMultiScr = isMultiScr;
        this.list=list;
        this.context=context;
        this.sharePostInfo=sharePostInfo;
        this.userId=userId;
        this.ppi=ppi;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; the frame is attached to the container further down, before
        // it is returned.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_child, null);

        LinearLayout current_lay=frameLayout.findViewById(R.id.current_lay);
        LinearLayout other_lay=frameLayout.findViewById(R.id.other_lay);
        ImageView erwei_code = (ImageView)frameLayout.findViewById(R.id.erwei_code);
        LinearLayout name_lay = (LinearLayout) frameLayout.findViewById(R.id.name_lay);
        ImageView imageView = (ImageView) frameLayout.findViewById(R.id.myimage);
        // Every page gets the same view id, so the position tag, not the id, tells pages apart.
        frameLayout.setId(R.id.item_id);
        // The share button finds the shown page by this tag; the pager's child order is not the position.
        frameLayout.setTag(position);
        Log.i("urlkkkkkk",list.get(0).getFileUrl());
        // The QR link always uses the first poster's code URL, so every page encodes the same link
        // for this user.
        String urlString= sharePostInfo.getData().get(0).getPosterList().get(0).getCodeUrl()+"?master_id="+userId+"&isRegist=1";
        Bitmap bitmap= QRCode.createQRCode(urlString);

        TextView rates_year = (TextView) frameLayout.findViewById(R.id.rates_year);
        ImageView head_ic=(ImageView) frameLayout.findViewById(R.id.head_ic);
        ImageView head_ic1=(ImageView) frameLayout.findViewById(R.id.head_ic1);
        TextView rates_year_tv=(TextView) frameLayout.findViewById(R.id.rates_year_tv);
        TextView nick_name=(TextView) frameLayout.findViewById(R.id.nick_name);
        TextView nick_name1=(TextView) frameLayout.findViewById(R.id.nick_name1);
        String rates_yearString=sharePostInfo.getData().get(0).getRates_year();
        // The last two characters are dropped before "%" is added, so the string needs at least
        // two characters; "8.0000" becomes "8.00%".
        String rates_yearStri=rates_yearString.substring(0,rates_yearString.length()-2);
        //设置利率
        rates_year.setText(rates_yearStri+"%");
        // Avatar path and nickname come from saved preferences, with an empty string when unset.
        String headimage = (String) SharedPreferencesUtils.get(context, "headimage", "");
        String NickNamevalue = (String) SharedPreferencesUtils.get(context, "nickname", "");
        Glide.with(context).load(Config.image_url + headimage).into(head_ic);
        nick_name.setText("我是" +NickNamevalue);

        // Only positions 0, 1 and 2 get a poster image and placement; any later page keeps the
        // layout defaults and has no poster loaded.
        switch (position) {
            case 0:
                // Records the page just built; the pager can build neighbouring pages ahead, so
                // this is the latest page instantiated, not necessarily the visible one.
                this.position=0;
                // Layout params take raw pixels, so these offsets are fixed for xhdpi; on other
                // densities pages 0 and 1 keep the positions from the layout file.
                if(ppi == DisplayMetrics.DENSITY_XHIGH) {
                    //二维码位置
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(150, 150);
                    layoutParams.setMargins(140, 20, 10, 10);
                    erwei_code.setLayoutParams(layoutParams);
                    //利率位置
                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams1.setMargins(370,55,10,10);
                    rates_year_tv.setLayoutParams(layoutParams1);

                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(370,100,10,10);
                    rates_year.setLayoutParams(layoutParams2);


                }
                Glide.with(context).load(Config.image_url + list.get(0).getFileUrl()).into(imageView);
                break;
            case 1:
                this.position=1;
                if(ppi == DisplayMetrics.DENSITY_XHIGH) {

                    //二维码位置
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(150, 150);
                    layoutParams.setMargins(140, 20, 10, 10);
                    erwei_code.setLayoutParams(layoutParams);

                    //利率位置
                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams1.setMargins(370,55,10,10);
                    rates_year_tv.setLayoutParams(layoutParams1);

                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(370,100,10,10);
                    rates_year.setLayoutParams(layoutParams2);
                }
                Glide.with(context).load(Config.image_url + list.get(1).getFileUrl()).into(imageView);
                break;
            case 2:
                this.position=2;
                if(ppi == DisplayMetrics.DENSITY_XHIGH) {

                    //二维码位置
                    FrameLayout.LayoutParams layoutParams0 = new FrameLayout.LayoutParams(160, 160);
                    layoutParams0.setMargins(20,40,10,10);
                    erwei_code.setLayoutParams(layoutParams0);

                    //利率位置
                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams1.setMargins(235,60,10,10);
                    rates_year_tv.setLayoutParams(layoutParams1);

                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(235,100,10,10);
                    rates_year.setLayoutParams(layoutParams2);
                    // Page 2 hides the first layout group and shows the second, which holds the
                    // extra avatar and nickname placed below.
                    current_lay.setVisibility(View.GONE);
                    other_lay.setVisibility(View.VISIBLE);
                    //头像位置
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(100, 100);
                    layoutParams.setMargins(0, 550, 10, 10);
                    head_ic.setLayoutParams(layoutParams);

                    LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(70, 70);
                    layoutParams11.setMargins(50,550, 10, 10);
                    head_ic1.setLayoutParams(layoutParams11);

                    //头像文字位置
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams3.setMargins(10, 560, 0, 0);
                    name_lay.setLayoutParams(layoutParams3);
                    nick_name1.setText("我是" +NickNamevalue);
                    Glide.with(context).load(Config.image_url + headimage).into(head_ic1);
                }
                else{
                    //二维码位置
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(200, 200);
                    // On screens other than xhdpi, page 2 still needs its own pixel offsets
                    // because it uses the second layout group.
                    layoutParams.setMargins(80, 10, 10, 10);
                    erwei_code.setLayoutParams(layoutParams);

                    //利率位置
                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams1.setMargins(340,55,10,10);
                    rates_year_tv.setLayoutParams(layoutParams1);

                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(340,110,10,10);
                    rates_year.setLayoutParams(layoutParams2);
                    current_lay.setVisibility(View.GONE);
                    other_lay.setVisibility(View.VISIBLE);
                    //头像位置
                    LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(100, 100);
                    layoutParams11.setMargins(0,550, 10, 10);
                    head_ic.setLayoutParams(layoutParams11);

                    LinearLayout.LayoutParams layoutParams22 = new LinearLayout.LayoutParams(100, 100);
                    layoutParams22.setMargins(70, 550, 10, 10);
                    head_ic1.setLayoutParams(layoutParams22);

                    //头像文字位置
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams3.setMargins(10, 550, 0, 0);
                    name_lay.setLayoutParams(layoutParams3);
                    nick_name1.setText("我是" +NickNamevalue);
                    Glide.with(context).load(Config.image_url + headimage).into(head_ic1);
                }
                Glide.with(context).load(Config.image_url + list.get(2).getFileUrl()).into(imageView);
                break;
        }
        // The frame is added to the container and returned as the page key, which isViewFromObject
        // then matches against the view by identity.
        container.addView(frameLayout);
        Glide.with(context).load(bitmap).into(erwei_code);
        return frameLayout;


    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the frame itself, so it can be cast back and
        // removed directly.
        FrameLayout view = (FrameLayout) object;
        container.removeView(view);
    }
    /**
     * Set by instantiateItem and returned by getPosition.
     */
    private int position;
    public int getPosition(){
         return position;
    }
}
