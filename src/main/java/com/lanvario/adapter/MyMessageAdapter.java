/*
 * Shows the user's messages with title, push time, image, content and a badge for unread ones.
 * Tapping a row posts the user id and message id to Config.ReadedMessage through MaterialRequest,
 * and the shared listener JsonListenerReadedMessage handles the reply. The tapped bean is kept in
 * readedMessage. On a reply with code 0, that bean's read flag is set to 已读 and the list redrawn.
 * readedMessage always holds the most recently tapped row, and the reply handler marks whichever
 * row it holds when it runs.
 */
package com.lanvario.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvario.R;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.MyMessageInfo;
import com.lanvario.bean.ReadedMessageInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.FrescoUtil;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.lanvario.views.BadgeView;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MyMessageAdapter extends BaseAdapter {
	public static final String TAG = "MyMessageAdapter";
	private LayoutInflater mInflater = null;
	private List<MyMessageInfo.DataBean.MessageListBean> mlist;
	/**
	 * The user id from the last click that found a saved login. It stays null until then and keeps
	 * its old value when a later click finds none.
	 */
	String idvalue;
	MyMessageInfo.DataBean.MessageListBean readedMessage;
	private Context mContext;

	public MyMessageAdapter(Context context,
			List<MyMessageInfo.DataBean.MessageListBean> mlist) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 每次都重新创建条目，不复用convertView
		View view = null;
		if (view == null) {
			holder = new ViewHolder();
			// Every call inflates a new row, so tv_text starts GONE each time and no badge from an
			// earlier bind is carried over.
			view = mInflater.inflate(R.layout.item_my_message, null);
			holder.image_feature = (SimpleDraweeView) view
					.findViewById(R.id.image_feature);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_state = (TextView) view
					.findViewById(R.id.tv_state);
			holder.tv_describe = (TextView) view
					.findViewById(R.id.tv_describe);
			holder.linearlayout_user = (LinearLayout) view
					.findViewById(R.id.linearlayout_user);
			holder.tv_text = (TextView) view.findViewById(R.id.tv_text);
			holder.tv_text.setVisibility(View.GONE);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String readFlag = mlist.get(position).getReadFlag();
		// readFlag must not be null. Only 未读 shows the badge; 已读 or any other value leaves tv_text
		// hidden.
		if (readFlag.equals("未读")) {
			holder.tv_text.setVisibility(View.VISIBLE);
			BadgeView badgeView = new BadgeView(mContext);
			badgeView.setBadgeCount(1);
			badgeView.setTargetView(holder.tv_text);
		}
		if (readFlag.equals("已读")) {
			holder.tv_text.setVisibility(View.GONE);
		}
		holder.linearlayout_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String resultStrings = (String) SharedPreferencesUtils.get(
						mContext, "resultString", "");
				// When no login JSON is stored, the request still goes out with whatever idvalue
				// an earlier click left.
				if (resultStrings != null && resultStrings != "") {

					LoginInfo loginInfo = JSON.parseObject(resultStrings,
							LoginInfo.class);
					if (loginInfo.getData().get(0).getUser().getId() != null
							&& loginInfo.getData().get(0).getUser().getId() != "") {
						idvalue = loginInfo.getData().get(0).getUser().getId();
						com.tencent.mm.opensdk.utils.Log.i(TAG, "idvalue" + idvalue);
					}
				}
				RequestBody formBody = new FormBody.Builder()
						.add("platform", Config.platform)
						.add("appVersion", Config.appVersion)
						.add("userId", idvalue)
						.add("messageId", mlist.get(position).getId()).build();
				MaterialRequest mr = new MaterialRequest(mContext, 4, formBody);
				mr.setOnCompleteListener(JsonListenerReadedMessage);
				// Set before execute, so the bean is in place whenever the listener runs.
				readedMessage = mlist.get(position);
				String url = Config.ReadedMessage;
				mr.execute(url);

			}
		});

		holder.tv_name.setText(mlist.get(position).getTitle());

		holder.tv_time.setText(mlist.get(position).getPushTime());

		// The image path is always prefixed with Config.image_url.
		FrescoUtil.setImage(mContext, holder.image_feature, 320, 240, 0,
				Config.image_url + mlist.get(position).getFileUrl(), false);
		holder.tv_describe.setText(mlist.get(position).getContent());

		return view;
	}

	class ViewHolder {
		public LinearLayout linearlayout_user;
		public TextView tv_text;
		public SimpleDraweeView image_feature;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_state;
		public TextView tv_describe;
	}

	/**
	 * One listener serves every row's request. It finds the affected bean through readedMessage,
	 * not through the reply.
	 */
	private MaterialRequest.OnCompleteListener JsonListenerReadedMessage = new MaterialRequest.OnCompleteListener() {

		@Override
		public void onDownloaded(Object result) {

			try {
				String jsonString = (String) result;
				Log.e("jsonString", String.valueOf(jsonString));
				// A null result brings up an alert with one button that only dismisses it; the
				// list stays unchanged.
				if (jsonString == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage("网络不稳定，请重试");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					initSomeItemsReadedMessage(jsonString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void initSomeItemsReadedMessage(String jsonString) {
			String resultStringReadedMessage = jsonString;

			try {
				com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringReadedMessage"
						+ resultStringReadedMessage);

				// The reply is parsed twice: as a generic object to read code, and as
				// ReadedMessageInfo to get the message shown on failure.
				JSONObject jsonObject = JSON.parseObject(resultStringReadedMessage);
				com.tencent.mm.opensdk.utils.Log.i(TAG, "MoneyReadedMessage:" + jsonObject);
				ReadedMessageInfo readedMessageInfo = JSON.parseObject(
						jsonString, ReadedMessageInfo.class);
				com.tencent.mm.opensdk.utils.Log.i(TAG, "readedMessageInfo: " + readedMessageInfo);
				// A missing "code" unboxes null and throws, which the catch below swallows. On
				// code 0 the tapped row is marked read and the list redraws from mlist.
				if (jsonObject.getInteger("code") == 0) {
					// This bean is the same object held in mlist, so changing it here is what the
					// redraw shows.
					readedMessage.setReadFlag("已读");

					ToastUtil.show(mContext, "此信息已读");
					notifyDataSetChanged();

				} else {
					// Any other code shows the server's message as a short toast and leaves the
					// read flag unchanged.
					Toast.makeText(mContext, readedMessageInfo.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

		@Override
		public void onComplete(boolean result) {
		}

	};

}
