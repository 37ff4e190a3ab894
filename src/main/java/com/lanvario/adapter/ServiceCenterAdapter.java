/*
 * Lists help articles by title in the platform's one-line list row. Each bind sets the title and
 * replaces the row's click listener, and a click starts the article detail screen with the article
 * id under "articleId". The context given to the constructor both inflates the rows and starts the
 * screen.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvario.activity.MyMessageDetailsActivity;
import com.lanvario.bean.ServiceCenterInfo;

import java.util.List;

/**
 * 帮助文章列表：每行显示标题，点击打开文章详情（"articleId"）。
 */
public class ServiceCenterAdapter extends BaseAdapter {

    /**
     * Used for inflating rows and for startActivity in the row click handler.
     */
    private final Context context;
    private final List<ServiceCenterInfo.DataBean.ArticleListBean> list;

    public ServiceCenterAdapter(Context context, List<ServiceCenterInfo.DataBean.ArticleListBean> list) {
        this.context = context;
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
            // Uses the platform's built-in one-line layout, whose single TextView has the id
            // android.R.id.text1.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Declared final so the click listener below can capture the article bound at this
        // position.
        final ServiceCenterInfo.DataBean.ArticleListBean article = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(article.getTitle());
        // The listener is replaced on every bind, so a recycled row opens the article it currently
        // shows and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyMessageDetailsActivity.class);
                intent.putExtra("articleId", article.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
