/*
 * ListView adapter for finance records. Each row is inflated once and reused, and getView writes
 * the title, time, signed amount and status of the record at that position. The list is held by
 * reference, so callers see their own changes after notifying the adapter.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.bean.WithdrawRecordInfo;

import java.util.List;

/**
 * 资金明细列表：每行显示名目、时间、金额和状态。
 */
public class WithdrawRecordAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Read on every getCount and getView call; a null list makes getCount throw.
     */
    private List<WithdrawRecordInfo.DataBean.FinanceDetailsBean> mlist;

    public WithdrawRecordAdapter(Context context, List<WithdrawRecordInfo.DataBean.FinanceDetailsBean> mlist) {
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
        if (convertView == null) {
            // Inflated with the parent so the row's layout parameters apply; recycled rows are
            // fully rewritten below.
            convertView = mInflater.inflate(R.layout.item_withdraw_record, parent, false);
        }
        // The amount text is the sign string followed by the amount, for example "-" and "10.00"
        // give "-10.00"; both come from the record as they are.
        WithdrawRecordInfo.DataBean.FinanceDetailsBean bean = mlist.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getCreateTime());
        ((TextView) convertView.findViewById(R.id.tv_amount)).setText(bean.getSign() + bean.getAmount());
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(bean.getStatus());
        return convertView;
    }
}
