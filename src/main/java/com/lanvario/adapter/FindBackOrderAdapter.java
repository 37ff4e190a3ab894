/*
 * ListView adapter over a list of found-back order records. Each row's layout is inflated once and
 * then reused, and getView fills four text fields from the record at that position. The adapter
 * reads the list it is given and keeps no copy.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.bean.FindBackOrderInfo;

import java.util.List;

/**
 * 找回订单记录：订单编号、商品名、找回时间与状态。
 */
public class FindBackOrderAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Held by reference, so changes to the caller's list show up after notifyDataSetChanged; a
     * null list makes getCount throw.
     */
    private final List<FindBackOrderInfo.DataBean.BackOrdersHisBean> mlist;

    public FindBackOrderAdapter(Context context, List<FindBackOrderInfo.DataBean.BackOrdersHisBean> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mlist = list;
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
        // Positions double as ids, so ids are stable only while the list order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; all four fields are rewritten below, so no text from an
        // earlier record stays behind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_findback_order, parent, false);
        }
        // The order id is prefixed with a fixed label; the name, claim time and status are shown
        // exactly as received.
        FindBackOrderInfo.DataBean.BackOrdersHisBean row = mlist.get(position);
        ((TextView) convertView.findViewById(R.id.tv_ordernumber)).setText("订单编号：" + row.getOrderId());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(row.getSkuName());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(row.getClaimTime());
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(row.getStatus());
        return convertView;
    }
}
