/*
 * Lists category names and colours one selected row differently from the rest. The selection
 * starts at 0, so the first row is highlighted before any call. selectPositon stores a new index
 * and notifies the list so that every visible row is bound again.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.bean.HomeKindsInfo;

import java.util.List;

public class KindsAdapter extends BaseAdapter {
	public static final String TAG = "KindsAdapter";
	private LayoutInflater mInflater = null;
	/**
	 * Index of the highlighted row. It is not checked against the list size, so an out-of-range
	 * value highlights nothing.
	 */
	private int selectPositon = 0;
	private List<HomeKindsInfo.DataBean.CategoryBean> mlist;

	private Context mContext;

	public KindsAdapter(Context context, List<HomeKindsInfo.DataBean.CategoryBean> mlist) {
		this.mContext = context;
		this.mlist = mlist;
		mInflater = LayoutInflater.from(context);
	}

	public void selectPositon(int position) {
		selectPositon = position;
		// Rebinding every visible row is what returns the previously selected row to the normal
		// colour.
		notifyDataSetChanged();
	}

	public int getSelectPositon() {

		return selectPositon;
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
			convertView = mInflater.inflate(R.layout.item_kinds, null);
			holder.tv_kinds = (TextView) convertView
					.findViewById(R.id.tv_kinds);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a colour because a recycled row still holds the colour of its last
		// item.
		if (selectPositon == position) {
			holder.tv_kinds.setTextColor(mContext.getResources().getColor(
					R.color.textColor));
		} else {
			holder.tv_kinds.setTextColor(mContext.getResources().getColor(
					R.color.blacktwo));
		}
		holder.tv_kinds.setText(mlist.get(position).getTddCategory());

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_kinds;

	}

}
