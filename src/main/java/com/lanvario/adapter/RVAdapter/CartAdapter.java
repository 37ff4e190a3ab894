/*
 * Binds each CartBean to an item_cart row in a BaseQuickAdapter list: Glide loads the item's
 * image, and a label gets its text and background from two flags on the bean.
 */
package com.lanvario.adapter.RVAdapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvario.R;
import com.lanvario.bean.CartBean;

import java.util.List;

public class CartAdapter extends BaseQuickAdapter<CartBean> {

    public CartAdapter(Context context, List<CartBean> data) {
        super(context, R.layout.item_cart, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, CartBean item) {
        ImageView iv = helper.getView(R.id.image);
        TextView tv = helper.getView(R.id.text);
        Glide.with(mContext).load(item.getImageUrl()).into(iv);

        Log.i("cartBean",""+item.isFlag());
        // Until the item is clicked, the label shows the default prompt; once clicked, isFlag
        // chooses between the can-deposit and cannot-deposit text and color, so the two flags give
        // three label states.
        if(item.isClicked()){
           if(item.isFlag()){
               tv.setText("可存入");
               tv.setBackgroundColor(Color.parseColor("#FF672B"));

           }else {
               tv.setText("不可存入");
               tv.setBackgroundColor(Color.parseColor("#708090"));
           }
        }else {
            tv.setText("点我存入");
            tv.setBackgroundColor(Color.parseColor("#555555"));
        }
    }
}
