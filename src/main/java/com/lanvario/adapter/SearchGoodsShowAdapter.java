/*
 * Binds a list of shop goods to rows of a ListView and turns each row into a link. getView reuses
 * a ViewHolder stored in each row's tag, then picks icon, badge style and click target from the
 * item's numeric type. The name, image, struck-through original price, sales count and pay price
 * are set on every row. A click sends an analytics event that includes the logged-in user's id
 * from getUserId, then opens a detail activity with the item's URL. isNumeric decides whether the
 * discount badge shows a currency amount or the raw text.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvario.R;
import com.lanvario.activity.JDLocationActivity;
import com.lanvario.activity.TaoBaoWebViewActivity;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.SearchGoodsShowInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.FrescoUtil;
import com.lanvario.utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGoodsShowAdapter extends BaseAdapter {
    public static final String TAG = "SearchGoodsShowAdapter";
    private LayoutInflater mInflater = null;
    private Context mContext;
    /**
     * The caller's list is held by reference and read on every call, so it must not be null, and
     * notifyDataSetChanged is needed after the caller changes it.
     */
    private List<SearchGoodsShowInfo.DataBean.GoodsListBean> mlist;

    public SearchGoodsShowAdapter(Context mContext, List<SearchGoodsShowInfo.DataBean.GoodsListBean> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it is not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Only a freshly inflated row looks up its child views; the holder saved in the tag lets a
        // recycled row skip findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_buy_list, null);
            vh.image_feature = convertView.findViewById(R.id.image_feature);


            vh.iv_type = convertView.findViewById(R.id.iv_type);
            vh.tv_name = convertView.findViewById(R.id.tv_name);

            vh.tv_price = convertView.findViewById(R.id.tv_price);
            vh.tv_juan_price = convertView.findViewById(R.id.tv_juan_price);

            vh.tv_mount = convertView.findViewById(R.id.tv_mount);
            vh.tv_paid = convertView.findViewById(R.id.tv_paid);

            vh.linearlayout_user = convertView.findViewById(R.id.linearlayout_user);

            //折后
            vh.iv_zehou = (Button) convertView.findViewById(R.id.iv_zehou);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        int type = mlist.get(position).getType();
        // A type below 20 is a JD item and 20 to 39 a Taobao item. A type of 40 or above clears
        // the icon, badge and listener a reused row may still hold.
        if (type < 20) {
            //jd商品
            vh.iv_type.setImageResource(R.drawable.jd);
            //折后
            vh.iv_zehou.setBackgroundResource(R.drawable.home_ticket);
            vh.tv_paid.setBackgroundResource(R.drawable.home_money);
            vh.tv_paid.setTextColor(mContext.getResources().getColor(R.color.textColor));


            // A discount of "5" passes isNumeric and shows as "￥5"; "40" or "5.5" fails and is
            // shown unchanged.
            boolean Istrue = isNumeric(mlist.get(position).getDiscount());
            Log.i(TAG, "Istrue" + Istrue);
            if (Istrue) {
                vh.tv_paid.setText("￥" + mlist.get(position).getDiscount());
            }
            if (!Istrue) {

                vh.tv_paid.setText(mlist.get(position).getDiscount());
            }
            //跳转
            vh.linearlayout_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map_value = new HashMap<String, String>();
                    map_value.put("type", "点击首页京东商品");
                    map_value.put("skuId", mlist.get(position).getSkuId());
                    map_value.put("skuName", mlist.get(position).getSkuName());
                    // The user id is read at click time, so it follows the current login rather
                    // than the login at bind time.
                    map_value.put("userId", getUserId());
                    MobclickAgent.onEvent(mContext, "1000_0014", map_value);

                    Intent intent = new Intent(mContext, JDLocationActivity.class);
                    intent.putExtra("goodsUrl", mlist.get(position).getGoodsUrl());
                    intent.putExtra("skuId", mlist.get(position).getSkuId());
                    mContext.startActivity(intent);
                }
            });
        } else if (type < 40) {
            //淘宝商品
            if (type == 21 || type == 31) {
                //折扣商品
                vh.tv_paid.setBackgroundResource(R.drawable.home_zehou);
                // The percent is joined to the 折 suffix as is: a percent of 8 shows as "8折".
                vh.tv_paid.setText(mlist.get(position).getDiscountPercent() + "折");
                vh.tv_paid.setTextColor(mContext.getResources().getColor(R.color.white));
                //折后
                vh.iv_zehou.setBackgroundResource(R.drawable.home_zh);
            } else {
                //优惠券商品
                //折后
                vh.iv_zehou.setBackgroundResource(R.drawable.home_ticket);
                // Background and text colour are set again here because a recycled row may still
                // carry the white text and discount background from a type 21 or 31 item.
                vh.tv_paid.setBackgroundResource(R.drawable.home_money);
                vh.tv_paid.setTextColor(mContext.getResources().getColor(R.color.textColor));


                boolean Istrue = isNumeric(mlist.get(position).getDiscount());
                Log.i(TAG, "Istrue" + Istrue);
                if (Istrue) {
                    vh.tv_paid.setText("￥" + mlist.get(position).getDiscount());
                }
                if (!Istrue) {
                    vh.tv_paid.setText(mlist.get(position).getDiscount());
                }


            }
            vh.iv_type.setImageResource(R.drawable.tb);
            vh.linearlayout_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the JD event, this one is sent only on click.
                    Map<String, String> map_value = new HashMap<String, String>();
                    map_value.put("type", "点击淘宝商品");
                    map_value.put("skuId", mlist.get(position).getSkuId());
                    map_value.put("skuName", mlist.get(position).getSkuName());
                    map_value.put("userId", getUserId());
                    MobclickAgent.onEvent(mContext, "1000_0002", map_value);
                    Intent intent = new Intent(mContext, TaoBaoWebViewActivity.class);
                    // Taobao items open the coupon URL, not the goods URL used for JD items.
                    intent.putExtra("url", mlist.get(position).getCouponUrl());
                    intent.putExtra("isLocationGoods", "location");
                    mContext.startActivity(intent);
                }
            });

        } else {
            vh.iv_type.setImageDrawable(null);
            vh.tv_paid.setText("");
            vh.linearlayout_user.setOnClickListener(null);
        }

        vh.tv_name.setText(mlist.get(position).getSkuName());

        // An image URL containing "http" is used as it is; any other value is treated as a path
        // under Config.image_url.
        if (mlist.get(position).getImgUrl().contains("http")) {
            FrescoUtil.setImage(mContext, vh.image_feature, 320, 240, 0, mlist.get(position).getImgUrl(), false);
        } else {
            FrescoUtil.setImage(mContext, vh.image_feature, 320, 240, 0, Config.image_url + mlist.get(position).getImgUrl(), false);
        }
        Log.i(TAG, "imgew" + mlist.get(position).getImgUrl());
        vh.tv_price.setText("￥" + mlist.get(position).getPrice());
        // OR-ing the strike-through flag into the existing paint flags leaves the other flags
        // alone, and setting it again on a recycled row changes nothing.
        vh.tv_price.getPaint().setFlags(vh.tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        vh.tv_mount.setText("已售" + mlist.get(position).getSalesVolume() + "件");
        // The pay price goes through its string form, so it must parse as a float; 19.9 is shown
        // as "￥19.90".
        float coupon = Float.valueOf(mlist.get(position).getPayPrice() + "");

        String yString =String.format("%.2f", coupon);
        vh.tv_juan_price.setText("￥" + yString);

        return convertView;
    }

    /**
     * True only when the string is all ASCII digits and its value is 1 to 31; "07" gives true,
     * while "0", "32", " 5" and an empty or blank string give false.
     */
    public boolean isNumeric(String str) {
        if (str.trim().length() == 0) {
            return false;
        }
        int i = str.length();
        // The loop runs from the last character to the first, and any character outside '0' (48)
        // to '9' (57) ends it with false.
        while (--i >= 0) {
            int chr = str.charAt(i);
            if (chr < 48 || chr > 57) {
                return false;
            }

        }
        int num = Integer.parseInt(str);
        if (num < 1 || num > 31) {
            return false;
        }
        return true;

    }

    public String getUserId() {
        String idvalue = "";
        // The login response is kept as JSON under "resultString"; when nothing is stored the
        // method returns an empty string.
        String resultString = (String) SharedPreferencesUtils.get(mContext, "resultString", "");
        if (resultString != null && !resultString.isEmpty()) {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            // Only the first data entry's user is used.
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }

        }
        return idvalue;
    }

    /**
     * Holds the child views of one row so they are found once, when the row is inflated.
     */
    public static class ViewHolder {
        public SimpleDraweeView image_feature;
        public ImageView iv_type;
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_juan_price;
        public TextView tv_mount;
        public Button tv_paid;
        public LinearLayout linearlayout_user;
        public Button iv_zehou;
    }
}
