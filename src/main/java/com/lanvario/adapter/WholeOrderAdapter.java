/*
 * Fills a list with order rows from a list of order beans that it holds by reference. getView
 * reuses rows through a ViewHolder stored as the view's tag. It then sets a type icon, the amounts
 * or a status label, the date, the name and a Fresco image, plus a click handler that opens
 * OrderDetailsActivity with the order id. getState turns the numeric status into its label.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvario.R;
import com.lanvario.activity.OrderDetailsActivity;
import com.lanvario.bean.WholeOrderInfo;
import com.lanvario.utils.FrescoUtil;

import java.util.List;

public class WholeOrderAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private Context mContext;
    private List<WholeOrderInfo.DataBean.OrderListBean> mlist;
    public static final String TAG="WholeOrderAdapter";
    /**
     * The list is stored as given, not copied, so getCount and getView always read the caller's
     * current contents.
     */
    public WholeOrderAdapter(Context ctx,List<WholeOrderInfo.DataBean.OrderListBean>list){
        this.mContext=ctx;
        this.mlist=list;
        this.mInflater = LayoutInflater.from(ctx);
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
        // The row position doubles as the item id, so ids follow position rather than the order
        // itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final  ViewHolder holder;

        // A new row is inflated and its views are looked up once; a recycled row gets its holder
        // back from the tag, so those lookups are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_whole_order, null);
            holder.image_feature = (SimpleDraweeView)convertView.findViewById(R.id.image_feature);
            holder.iv_type = (ImageView)convertView.findViewById(R.id.iv_type);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
            holder.tv_deposit = (TextView)convertView.findViewById(R.id.tv_deposit);
            holder.tv_state = (TextView)convertView.findViewById(R.id.tv_state);
            holder.linear_whole = (LinearLayout)convertView.findViewById(R.id.linear_whole);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each type value maps to one icon, and types 2 and 4 share the same drawable; for any
        // other value the icon keeps whatever the recycled row showed last.
        int type = mlist.get(position).getOrderType();
        if (type==1){
            holder.iv_type.setImageResource(R.drawable.jd);
        }if (type==2){
            holder.iv_type.setImageResource(R.drawable.tb);
        }if (type==3){
            holder.iv_type.setImageResource(R.drawable.red_packet);
        }if (type==4){
            holder.iv_type.setImageResource(R.drawable.tb);
        }


        // Status 2 shows both amounts and hides the status label, and every other status does the
        // reverse. Each branch sets all three visibilities because rows are recycled. Prices
        // arrive as strings, are parsed to float and are formatted to two decimals, so "12.5"
        // becomes "12.50".
        if (mlist.get(position).getMyOrderStatus()==2){
            float f=Float.valueOf(mlist.get(position).getOrderPrice());
            String money = String.format("%.2f",f);//保留2位小数
            holder.tv_money.setVisibility(View.VISIBLE);
            holder.tv_deposit.setVisibility(View.VISIBLE);
            holder.tv_state.setVisibility(View.GONE);
            holder.tv_money.setText("金额："+money+"元");

            float fd=Float.valueOf(mlist.get(position).getPayPrice());
            String payprice = String.format("%.2f",fd);//保留2位小数
            holder.tv_deposit.setText("存入："+payprice+"元");

        }else {
            holder.tv_money.setVisibility(View.GONE);
            holder.tv_deposit.setVisibility(View.GONE);
            holder.tv_state.setVisibility(View.VISIBLE);
            // The status int is made into a string so that getState can switch on it.
            holder.tv_state.setText(getState(mlist.get(position).getMyOrderStatus()+""));
        }

        holder.tv_time.setText(mlist.get(position).getOrderDate());
        holder.tv_name.setText(mlist.get(position).getSkuName());
        //图片
        FrescoUtil.setImage(mContext, holder.image_feature, 320, 240, 0,mlist.get(position).getImgUrl(), false);
        Log.i(TAG, "image_feature"+mlist.get(position).getImgUrl());

        // A new listener is set on every bind; it captures the final position and reads that row's
        // id from the list only when tapped.
        holder.linear_whole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                Log.i(TAG, "ID"+mlist.get(position).getId());
                intent.putExtra("orderId",mlist.get(position).getId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
    public static class ViewHolder {
        public SimpleDraweeView image_feature;
        public ImageView iv_type;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_money;
        public TextView tv_deposit;
        public TextView tv_state;
        public LinearLayout linear_whole;
    }

    /**1、进行中2、已存入3、无效4、待翻牌*/
    private String getState(String state){
        switch (state){
            case "1":
                state="进行中";
                break;
            case "2":
                state="已存入";
                break;
            case "3":
                state="无效";
                break;
            case "4":
                state="待翻牌";
                break;
            default:
                break;
        }
        return state;
    }
}
