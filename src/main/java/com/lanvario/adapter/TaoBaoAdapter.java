/*
 * Grid adapter for home-page menu items that uses a ViewHolder kept in each cell's tag. On every
 * bind it sets the item name and loads the image from Config.image_url joined with the item's
 * relative imgUrl. Subclasses reuse it for other menu lists whose items extend TbHomepageMenuBean.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvario.R;
import com.lanvario.bean.HomeMenuInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.FrescoUtil;

import java.util.List;

/**
 * 首页淘宝菜单格子（天猫菜单同样显示）；点击由 HomeTestFragment 的 gv_list 处理。
 */
public class TaoBaoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The wildcard lets a list of any TbHomepageMenuBean subtype be passed, as TianMaoAdapter does
	 * with its own item type.
	 */
	private List<? extends HomeMenuInfo.DataBean.TbHomepageMenuBean> mlist;
	private Context mContext;

	public TaoBaoAdapter(Context context, List<? extends HomeMenuInfo.DataBean.TbHomepageMenuBean> mlist) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the item root's layout_ attributes are not applied from
			// this call.
			convertView = mInflater.inflate(R.layout.item_home_grid, null);
			holder.simple_feature = (SimpleDraweeView) convertView.findViewById(R.id.simple_feature);
			holder.tv_image = (TextView) convertView.findViewById(R.id.tv_image);
			// The holder is stored in the tag, so recycled cells skip findViewById on later binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_image.setText(mlist.get(position).getName());
		// The full URL is Config.image_url followed by the relative imgUrl; for example a base
		// ending in "/" and "a.png" gives base + "a.png".
		FrescoUtil.setImage(mContext, holder.simple_feature, 320, 240, 0,
				Config.image_url + mlist.get(position).getImgUrl(), false);
		return convertView;
	}

	/**
	 * Holds the two views of one cell so that rebinding touches only their contents.
	 */
	public static class ViewHolder {
		public SimpleDraweeView simple_feature;
		public TextView tv_image;
	}
}
