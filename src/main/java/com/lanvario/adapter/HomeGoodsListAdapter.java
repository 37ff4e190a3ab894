/*
 * Turns a list of home-page goods into rows of item_buy_list. Each row's views are looked up once
 * and kept in a ViewHolder stored as the row's tag. getView picks the platform badge, discount
 * label and tap action from the item's type, then fills in the name, image, struck-through list
 * price, sales count and pay price. A tap records an analytics event carrying the user id, which
 * getUserId parses from the login JSON saved in shared preferences, and then starts the matching
 * activity with the item's link.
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
import com.lanvario.bean.HomeGoodsListInfo;
import com.lanvario.bean.LoginInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.FrescoUtil;
import com.lanvario.utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGoodsListAdapter extends BaseAdapter {
	public static final String TAG = "HomeGoodsListAdapter";
	private LayoutInflater mInflater = null;
	/**
	 * The caller's list is kept by reference, not copied, and getCount, getItem and getView all
	 * read it. Changes the caller makes therefore show on the next bind.
	 */
	private List<HomeGoodsListInfo.DataBean.HomepageGoodsBean> mlist;

	private Context mContext;

	public HomeGoodsListAdapter(Context context,
			List<HomeGoodsListInfo.DataBean.HomepageGoodsBean> mlist) {
		this.mContext = context;
		this.mlist = mlist;
		mInflater = LayoutInflater.from(context);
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
		// The id is just the position, so an id does not follow its item when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, and a non-null convertView already carries its holder in the tag.
		// Every widget whose content depends on the item must therefore be set again on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_buy_list, null);
			holder.image_feature = (SimpleDraweeView) convertView
					.findViewById(R.id.image_feature);

			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_juan_price = (TextView) convertView
					.findViewById(R.id.tv_juan_price);
			holder.tv_mount = (TextView) convertView
					.findViewById(R.id.tv_mount);
			holder.tv_paid = (Button) convertView.findViewById(R.id.tv_paid);
			holder.linearlayout_user = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_user);

			holder.iv_zehou = (Button) convertView.findViewById(R.id.iv_zehou);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Type below 20 is JD and opens JDLocationActivity. Type 20 to 39 is Taobao and opens
		// TaoBaoWebViewActivity. Type 40 and above clears the badge, discount and click listener
		// a reused row may still hold.
		int type = mlist.get(position).getType();

		if (type < 20) {
			holder.iv_type.setImageResource(R.drawable.jd);

			holder.iv_zehou.setBackgroundResource(R.drawable.home_ticket);
			holder.tv_paid.setBackgroundResource(R.drawable.home_money);
			holder.tv_paid.setTextColor(mContext.getResources().getColor(
					R.color.textColor));
			// The discount gets a ￥ prefix only when isNumeric accepts it, that is, plain digits
			// from 1 to 31. "5" shows as "￥5", while "5.5" or "40" is shown unchanged.
			boolean Istrue = isNumeric(mlist.get(position).getDiscount());
			Log.i(TAG, "Istrue" + Istrue);
			if (Istrue) {
				holder.tv_paid.setText("￥" + mlist.get(position).getDiscount());
			}
			if (!Istrue) {
				holder.tv_paid.setText(mlist.get(position).getDiscount());
			}
			// A new listener is attached on every bind, replacing whatever a recycled row held. It
			// captures the final position and reads mlist when tapped, not when bound.
			holder.linearlayout_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Map<String, String> map_value = new HashMap<String, String>();
					map_value.put("type", "点击首页京东商品");
					map_value.put("skuId", mlist.get(position).getSkuId());
					map_value.put("skuName", mlist.get(position).getSkuName());
					map_value.put("userId", getUserId());

					MobclickAgent.onEvent(mContext, "1000_0014", map_value);

					Intent intent = new Intent(mContext,
							JDLocationActivity.class);
					intent.putExtra("goodsUrl", mlist.get(position)
							.getGoodsUrl());
					intent.putExtra("skuId", mlist.get(position).getSkuId());
					mContext.startActivity(intent);
				}
			});

		} else if (type < 40) {
			holder.iv_type.setImageResource(R.drawable.tb);

			// Types 21 and 31 show a percentage with the 折 suffix in white on the home_zehou
			// background. Every other type from 20 to 39 uses the same ticket and money label as
			// the JD rows.
			if (type == 21 || type == 31) {
				holder.tv_paid.setBackgroundResource(R.drawable.home_zehou);
				holder.tv_paid.setText(mlist.get(position).getDiscountPercent()
						+ "折");
				holder.tv_paid.setTextColor(mContext.getResources().getColor(
						R.color.white));
				holder.iv_zehou.setBackgroundResource(R.drawable.home_zh);
			} else {

				holder.iv_zehou.setBackgroundResource(R.drawable.home_ticket);
				holder.tv_paid.setBackgroundResource(R.drawable.home_money);
				holder.tv_paid.setTextColor(mContext.getResources().getColor(
						R.color.textColor));
				boolean Istrue = isNumeric(mlist.get(position).getDiscount());
				Log.i(TAG, "Istrue" + Istrue);
				if (Istrue) {
					holder.tv_paid.setText("￥"
							+ mlist.get(position).getDiscount());
				}
				if (!Istrue) {
					holder.tv_paid.setText(mlist.get(position).getDiscount());
				}

			}
			holder.linearlayout_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> map_value = new HashMap<String, String>();
					map_value.put("type", "点击淘宝商品");
					map_value.put("skuId", mlist.get(position).getSkuId());
					map_value.put("skuName", mlist.get(position).getSkuName());
					map_value.put("userId", getUserId());

					MobclickAgent.onEvent(mContext, "1000_0002", map_value);

					Intent intent = new Intent(mContext,
							TaoBaoWebViewActivity.class);
					// Taobao rows hand over the coupon link under the url extra, plus a fixed
					// isLocationGoods value.
					intent.putExtra("url", mlist.get(position).getCouponUrl());
					intent.putExtra("isLocationGoods", "location");
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.iv_type.setImageDrawable(null);
			holder.tv_paid.setText("");
			holder.linearlayout_user.setOnClickListener(null);
		}

		holder.tv_name.setText(mlist.get(position).getSkuName());
		// Any URL containing http anywhere in the string is used as is. Other values are prefixed
		// with Config.image_url, so "a/b.jpg" becomes Config.image_url + "a/b.jpg". A null image
		// URL throws here.
		if (mlist.get(position).getImgUrl().contains("http")) {

			FrescoUtil.setImage(
					mContext,
					holder.image_feature,
					320,
					240,
					0,
					mlist.get(position).getImgUrl(),
					false);
		} else {
			FrescoUtil.setImage(
					mContext,
					holder.image_feature,
					320,
					240,
					0,
					Config.image_url + mlist.get(position).getImgUrl(),
					false);
		}
		Log.i(TAG, "imgew" + mlist.get(position).getImgUrl());

		// The list price is struck through by OR-ing the paint flag. This keeps the paint's other
		// flags and changes nothing when a recycled row already has the flag set.
		holder.tv_price.setText("￥" + mlist.get(position).getPrice());
		// 中划线
		holder.tv_price.getPaint().setFlags(holder.tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		holder.tv_mount.setText("已售" + mlist.get(position).getSalesVolume()
				+ "件");
		// payPrice is turned into text, parsed as a float and rounded to two decimals, so 19.9
		// shows as "￥19.90". Text that is not numeric, such as "null", makes Float.valueOf throw.
		float floatTitlePrice = Float.valueOf("" + mlist.get(position).getPayPrice());
		String titlePrice = String.format("%.2f", floatTitlePrice);
		holder.tv_juan_price.setText("￥" + titlePrice);

		return convertView;
	}

	// 判断是否为1到31之间的纯数字
	public boolean isNumeric(String str) {
		// Trimming only decides emptiness; the digit scan runs over the untrimmed string, so " 5"
		// is rejected. Only codes 48 to 57, the characters 0 to 9, pass, so parseInt never sees a
		// sign. A digit run beyond int range, such as "99999999999", still makes parseInt throw.
		// "0" is rejected and "07" counts as 7.
		if (str.trim().length() == 0)
			return false;
		for (int i = str.length(); --i >= 0;) {
			int chr = str.charAt(i);
			if (chr < 48 || chr > 57)
				return false;
		}
		int number = Integer.parseInt(str);
		// 得到整型变量number
		if (number >= 1 && number <= 31) {
			return true;
		}
		return false;
	}

	/**
	 * Holds the views found once per inflated row. getView stores it as the row's tag and reads it
	 * back when the row is recycled.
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

	/**
	 * Returns the id of the first user entry in the login JSON saved under resultString. It
	 * returns an empty string when nothing is saved or the id is null. get(0) is read unguarded,
	 * so the parsed data list needs at least one entry.
	 */
	public String getUserId() {

		String idvalue = "";
		String resultString = (String) SharedPreferencesUtils.get(mContext,
				"resultString", "");

		if (resultString != null && resultString != "") {

			LoginInfo loginInfo = JSON.parseObject(resultString,
					LoginInfo.class);

			if (loginInfo.getData().get(0).getUser().getId() != null
					&& loginInfo.getData().get(0).getUser().getId() != "") {

				idvalue = loginInfo.getData().get(0).getUser().getId();
			}
		}
		return idvalue;
	}

}
