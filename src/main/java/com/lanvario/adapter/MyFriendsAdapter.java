/*
 * ListView adapter for the friend list. Each row is inflated once and reused, and on every bind
 * getView writes the nickname, phone number, registration time and amount of the friend at that
 * position. The list is held by reference, not copied.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.bean.MyFriendsInfo;

import java.util.List;

/**
 * 好友列表的行：昵称、手机号、注册时间和带来的收益。
 */
public class MyFriendsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * A null list makes getCount throw, so callers must pass an empty list when there are no
     * friends.
     */
    private final List<MyFriendsInfo.DataBean.FriendListBean> list;

    public MyFriendsAdapter(Context context, List<MyFriendsInfo.DataBean.FriendListBean> list) {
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
        // Recycled rows keep their old views; every text field is overwritten below, so no stale
        // data remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myfriend, parent, false);
        }
        // The amount is shown with a literal "+" in front, so an amount of "1.50" reads "+1.50"
        // whatever sign the value carries.
        MyFriendsInfo.DataBean.FriendListBean friend = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_friend_name)).setText(friend.getNickName());
        ((TextView) convertView.findViewById(R.id.tv_friend_tel)).setText(friend.getTel());
        ((TextView) convertView.findViewById(R.id.tv_friend_time)).setText(friend.getCreateTime());
        ((TextView) convertView.findViewById(R.id.tv_friend_amount)).setText("+" + friend.getAmount());
        return convertView;
    }
}
