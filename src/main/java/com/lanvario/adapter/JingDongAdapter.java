/*
 * Shows JD menu entries as a grid of icon-and-name cells from item_home_grid. A tap checks the
 * stored login flag and opens LoginActivity when the user is not logged in. Otherwise it logs an
 * analytics event and opens JDIndexActivity with a link built from a fixed prefix, the user id and
 * the entry's URL-encoded cps link. getUserId reads that id from the login JSON kept in shared
 * preferences.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvario.R;
import com.lanvario.activity.JDIndexActivity;
import com.lanvario.activity.LoginActivity;
import com.lanvario.bean.HomeMenuInfo;
import com.lanvario.bean.LoginInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.FrescoUtil;
import com.lanvario.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class JingDongAdapter extends BaseAdapter {
	public static final String TAG = "JingDongAdapter";
	private LayoutInflater mInflater = null;
	private List<HomeMenuInfo.DataBean.JdHomepageMenuBean> mlist;
	private Context mContext;

	public JingDongAdapter(Context context, List<HomeMenuInfo.DataBean.JdHomepageMenuBean> mlist) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	 // The holder type is TaoBaoAdapter's nested class. This method both creates it and casts the
	 // tag back to it, so both branches agree.
	 TaoBaoAdapter.ViewHolder holder = null;
		if (convertView == null) {
			holder =  new TaoBaoAdapter.ViewHolder();
			convertView = mInflater.inflate(R.layout.item_home_grid, null);
			holder.simple_feature = (SimpleDraweeView) convertView.findViewById(R.id.simple_feature);
			holder.tv_image = (TextView) convertView.findViewById(R.id.tv_image);

			convertView.setTag(holder);
		} else {
			holder = (TaoBaoAdapter.ViewHolder) convertView.getTag();
		}

		holder.tv_image.setText(mlist.get(position).getName());

		// Here the image path is always prefixed with Config.image_url.
		FrescoUtil.setImage(mContext, holder.simple_feature, 320, 240, 0,
				Config.image_url + mlist.get(position).getImgUrl(), false);
		// The user id is appended when the row is tapped, so a login after binding is used.
		final String jdUrl = "https://coupon.m.jd.com/union?mtm_source=kepler-m&mtm_subsource=YOUR_KEPLER_SUBSOURCE&mopenbp5=";
		// 关于URLEncoder编码的问题
		try {
			// The cps link is encoded as UTF-8 so its own ?, = and & cannot split the outer query:
			// "a?b=1&c=2" becomes "a%3Fb%3D1%26c%3D2". Every Java platform supports UTF-8, so the
			// charset name itself does not trigger the catch below.
			final String returl = URLEncoder.encode(mlist.get(position).getCpsUrl(),
					"utf-8");
			// Each bind sets a new listener on the whole cell, replacing the one a recycled cell
			// carried.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The login flag is read at tap time and defaults to false when it was never
					// stored.
					Boolean IsLogin = (Boolean) SharedPreferencesUtils.get(
							mContext, "isLogin", false);
					// 判断是否登录

					if (!IsLogin) {
						// 点击登录
						Intent loginIntent = new Intent(mContext,
								LoginActivity.class);
						mContext.startActivity(loginIntent);
					} else {
						HashMap<String, String> jdmap = new HashMap<String, String>();
						jdmap.put("type", "点击京东类别");
						jdmap.put("name", mlist.get(position).getName());
						jdmap.put("number", mlist.get(position).getNumber());
						jdmap.put("userId", getUserId());

						MobclickAgent
								.onEvent(mContext, "1000_0003", jdmap);
						// 进入网页的
						Intent intent = new Intent(mContext,
								JDIndexActivity.class);
						// With user id 123, the extra is the prefix followed by 123&returl= and
						// then the encoded link.
						intent.putExtra("firstIcon", jdUrl+getUserId()+"&returl="+returl);
						Log.i(TAG, "jdurl" + jdUrl+getUserId()+"&returl="+returl);
						mContext.startActivity(intent);

					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public static class ViewHolder {
		public SimpleDraweeView simple_feature;
		public TextView tv_image;
	}

	/**
	 * Works the same way as the home goods adapter's lookup: returns an empty string when no login
	 * JSON or id is stored, and logs the result.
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
			Log.i(TAG, "idvalue" + idvalue);
		}
		return idvalue;
	}

}
