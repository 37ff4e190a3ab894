/*
 * Fills a ListView with task rows, each showing an icon, a title, a description and either a start
 * button or a completed label. getView reuses a ViewHolder stored in the row's tag. On each bind
 * it reloads a saved JSON response to get the URL for type 0 tasks. The start button opens an
 * activity chosen by the task's activity type.
 */
package com.lanvario.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvario.R;
import com.lanvario.activity.LunBoBeanViewActivity;
import com.lanvario.activity.PagerActivity;
import com.lanvario.activity.SignInActivity;
import com.lanvario.bean.MoneyBannerInfo;
import com.lanvario.bean.TaskInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.FrescoUtil;
import com.lanvario.utils.SharedPreferencesUtils;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
    public static final String TAG = "TaskAdapter";
    private LayoutInflater mInflater = null;
    private Context mContext;
    private List<TaskInfo.DataBean.ActivityListBean> mlist;
    /**
     * Set on every bind from the saved "MoneyInfo" JSON and read only when a type 0 task is
     * clicked, so it holds the value from the latest bind.
     */
    String turntableUrl;


    public TaskAdapter(Context mContext, List<TaskInfo.DataBean.ActivityListBean> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
        this.mInflater = LayoutInflater.from(mContext);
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
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            // A new row is inflated and its views cached only when there is no recycled row to
            // reuse.
            convertView = mInflater.inflate(R.layout.item_task_list, null);
            vh.image_feature = convertView.findViewById(R.id.image_feature);
            vh.tv_title = convertView.findViewById(R.id.tv_title);

            vh.tv_content = convertView.findViewById(R.id.tv_content);
            vh.tv_complete = convertView.findViewById(R.id.tv_complete);

            vh.tv_completed = convertView.findViewById(R.id.tv_completed);
            vh.linear_message = convertView.findViewById(R.id.linear_message);


            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_title.setText(mlist.get(position).getTitle());
        // The icon path is always prefixed with Config.image_url, unlike the goods images in the
        // search list.
        FrescoUtil.setImage(mContext, vh.image_feature, 320, 240, 0, Config.image_url + mlist.get(position).getIconUrl(), false);
        vh.tv_content.setText(mlist.get(position).getDiscript());

        // The URL comes from the first activity of the first data entry in the stored response; if
        // nothing is stored, turntableUrl keeps its previous value.
        String resultString = (String) SharedPreferencesUtils.get(mContext, "MoneyInfo", "");
        if (resultString != null && !resultString.isEmpty()) {
            MoneyBannerInfo moneyBannerInfo = JSON.parseObject(resultString, MoneyBannerInfo.class);
            turntableUrl = moneyBannerInfo.getData().get(0).getActivitys().get(0).getActivityUrl();
            Log.i(TAG, "turntableUrl" + turntableUrl);

        }

        // Type 0 opens the stored URL, type 2 opens sign-in and type 3 opens the pager with style
        // "6"; any other type does nothing.
        vh.tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int activityType = mlist.get(position).getActivityType();
                Log.i(TAG, "activityType" + activityType);
                if (activityType == 0) {
                    Intent intent1 = new Intent(mContext, LunBoBeanViewActivity.class);
                    intent1.putExtra("url", turntableUrl);
                    mContext.startActivity(intent1);
                }

                if (activityType == 2) {
                    Intent intent = new Intent(mContext, SignInActivity.class);
                    mContext.startActivity(intent);
                }
                if (activityType == 3) {
                    Intent intent = new Intent(mContext, PagerActivity.class);
                    intent.putExtra("style", "6");
                    mContext.startActivity(intent);
                }
            }
        });
        // Status 1 shows the completed label and 0 shows the button; any other value leaves
        // whatever visibility the recycled row had.
        int finshstate = mlist.get(position).getFinishStatus();
        if (finshstate == 1) {
            vh.tv_completed.setVisibility(View.VISIBLE);
            vh.tv_complete.setVisibility(View.GONE);
        }
        if (finshstate == 0) {
            vh.tv_completed.setVisibility(View.GONE);
            vh.tv_complete.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    public static class ViewHolder {
        public SimpleDraweeView image_feature;
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_complete;
        public TextView tv_completed;
        public LinearLayout linear_message;


    }
}
