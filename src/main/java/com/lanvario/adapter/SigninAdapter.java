/*
 * Grid adapter for the sign-in calendar. Each cell is inflated once and reused, and getView
 * chooses the icon and state text from the item's sign-in flag and shows its date text. The item
 * list is held by reference.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.bean.SignInInfo;

import java.util.List;

/**
 * 签到日历的格子：日期（MM-dd）和是否已签到。
 */
public class SigninAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<SignInInfo.DataBean.SignInListBean> list;

    public SigninAdapter(Context context, List<SignInInfo.DataBean.SignInListBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only an empty cell is inflated; reused cells have their icon and both texts reset
            // below.
            convertView = inflater.inflate(R.layout.item_signin_grid, parent, false);
        }
        SignInInfo.DataBean.SignInListBean item = list.get(position);
        // Only a value of exactly 1 counts as signed; 0 or any other value shows the unsigned icon
        // and text.
        boolean signed = item.getSignIn() == 1;
        ((ImageView) convertView.findViewById(R.id.iv_sign_day)).setImageResource(signed ? R.drawable.signined : R.drawable.sign_in);
        ((TextView) convertView.findViewById(R.id.tv_sign_state)).setText(signed ? "已签" : "未签");
        ((TextView) convertView.findViewById(R.id.tv_sign_date)).setText(item.getSignInTimeStr());
        return convertView;
    }
}
