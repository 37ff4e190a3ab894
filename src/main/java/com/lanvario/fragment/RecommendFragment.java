/*
 * Builds a recommendation screen of three topic tiles and an auto-playing image carousel from one
 * request to the recommend banner endpoint. onCreateView finds the views, shows a loading dialog
 * and posts the request; JsonListener parses the reply as RecommendInfo, loads the tiles through
 * FrescoUtil and gives the carousel image URLs loaded with GlideImageLoader. The request is sent
 * once per created view, and the reply callback closes the loading dialog.
 */
package com.lanvario.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvario.R;
import com.lanvario.bean.RecommendInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.FrescoUtil;
import com.lanvario.utils.GlideImageLoader;
import com.lanvario.utils.LoadingDialog;
import com.lanvario.utils.MaterialRequest;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RecommendFragment extends Fragment {
    public static final String TAG = "RecommendFragment";
    private Banner banner;
    private SimpleDraweeView iv_imageleft;
    private SimpleDraweeView iv_image_rtop;
    private SimpleDraweeView iv_image_rbotom;
    private TextView travel_ticketNextTopText;

    /**
     * Replaced with the server's carousel list on each successful reply; imagesbanner is rebuilt
     * from it as full URLs.
     */
    List<RecommendInfo.DataBean.TopicCarouselBean> lunBoBean = new ArrayList<>();
    List<String> imagesbanner;

    LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container attaches the returned view itself, so the view is not attached here.
        View view = inflater.inflate(R.layout.fragment_recommend, container, false/*attachToRoot*/);
        initView(view);
        initProgress();
        initData(view);
        return view;
    }
    /**
     * progess
     */
    private void initProgress() {
        loadingDialog = new LoadingDialog(getActivity(), R.raw.loading, "GIF");
        loadingDialog.show();
    }

    private void initData(View view) {
        // Platform and appVersion from Config go as separate form fields, unlike the order list,
        // which wraps its parameters in one json field.
        RequestBody formBody = new FormBody.Builder().add("platform", Config.platform).add("appVersion", Config.appVersion).add("","").build();
        MaterialRequest mr = new MaterialRequest(this.getActivity(), 4, formBody);
        mr.setOnCompleteListener(JsonListener);
        String url =Config.RecommendBanner;
        mr.execute(url);
    }
    private void initView(View view) {
        travel_ticketNextTopText = (TextView) view.findViewById(R.id.travel_ticketNextTopText);
        banner = (Banner) view.findViewById(R.id.banner);
        iv_imageleft = (SimpleDraweeView) view.findViewById(R.id.iv_imageleft);
        iv_image_rtop = (SimpleDraweeView) view.findViewById(R.id.iv_image_rtop);
        iv_image_rbotom = (SimpleDraweeView) view.findViewById(R.id.iv_image_rbotom);
    }
    /**
     * 网络数据回调
     **/
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", "" + jsonString);
                // With no response the tiles and carousel keep their layout defaults; only the
                // alert and the closed dialog show the failure.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    loadingDialog.dismiss();
                    return;
                }
                initSomeItems(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initSomeItems(String jsonString) {
            try {
                String resultString = jsonString;
                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringbanner" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "RecommendbannerInfo:" + jsonObject);
                final RecommendInfo recommendInfo = JSON.parseObject(jsonString, RecommendInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "recommendInfo: " + recommendInfo);
                // A missing "code" throws on unboxing; the catch below closes the loading dialog.
                if (jsonObject.getInteger("code") == 0) {
                    loadingDialog.dismiss();
                    // Indexes 0, 1 and 2 of the first data entry's topicTop are read, so fewer
                    // than three topics throw into the catch, leaving the later tiles and the
                    // carousel unset.
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "1left" + recommendInfo.getData().get(0).getTopicTop().get(0).getBigImage());
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "2top" + recommendInfo.getData().get(0).getTopicTop().get(1).getBigImage());
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "3bottom" + recommendInfo.getData().get(0).getTopicTop().get(2).getBigImage());
                    // Tiles use the small image at 320 by 240. A value containing "http" is used
                    // as it is; any other value is taken as a path and prefixed, so "/img/a.jpg"
                    // becomes Config.image_url followed by "/img/a.jpg".
                    if (recommendInfo.getData().get(0).getTopicTop().get(0).getSmallImage().contains("http")) {
                        FrescoUtil.setImage(getActivity(), iv_imageleft, 320, 240, 0, recommendInfo.getData().get(0).getTopicTop().get(0).getSmallImage(), false);
                    } else {
                        FrescoUtil.setImage(getActivity(), iv_imageleft, 320, 240, 0, Config.image_url + recommendInfo.getData().get(0).getTopicTop().get(0).getSmallImage(), false);
                    }
                    if (recommendInfo.getData().get(0).getTopicTop().get(1).getSmallImage().contains("http")) {
                        FrescoUtil.setImage(getActivity(), iv_image_rtop, 320, 240, 0, recommendInfo.getData().get(0).getTopicTop().get(1).getSmallImage(), false);
                    } else {

                        FrescoUtil.setImage(getActivity(), iv_image_rtop, 320, 240, 0, Config.image_url + recommendInfo.getData().get(0).getTopicTop().get(1).getSmallImage(), false);
                    }
                    if (recommendInfo.getData().get(0).getTopicTop().get(2).getSmallImage().contains("http")) {
                        FrescoUtil.setImage(getActivity(), iv_image_rbotom, 320, 240, 0, recommendInfo.getData().get(0).getTopicTop().get(2).getSmallImage(), false);
                    } else {
                        FrescoUtil.setImage(getActivity(), iv_image_rbotom, 320, 240, 0, Config.image_url + recommendInfo.getData().get(0).getTopicTop().get(2).getSmallImage(), false);
                    }


                    // Carousel URLs are always Config.image_url plus the big image, with no "http"
                    // check as for the tiles; an empty carousel list gives the banner no images.
                    lunBoBean = recommendInfo.getData().get(0).getTopicCarousel();
                    int count = lunBoBean.size();
                    imagesbanner = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        imagesbanner.add(Config.image_url+lunBoBean.get(i).getBigImage());
                        com.tencent.mm.opensdk.utils.Log.i(TAG, "banner" + Config.image_url + lunBoBean.get(i).getBigImage());
                        com.tencent.mm.opensdk.utils.Log.i(TAG, lunBoBean.get(i).getBigImage());
                    }
                    com.tencent.mm.opensdk.utils.Log.w(TAG, "lunBoBean" + lunBoBean);
                    banner.setBannerStyle(4);
                    banner.setImageLoader(new GlideImageLoader());
                    if (imagesbanner != null) {
                        // banver图加载
                        banner.setImages(imagesbanner);
                    }

                    // Auto-play, a 1500 ms slide delay and indicator placement are set before
                    // start so the carousel begins with these images and timing.
                    banner.isAutoPlay(true);
                    banner.setDelayTime(1500);
                    banner.setIndicatorGravity(6);
                    banner.start();
                } else {
                    // A non-zero code closes the loading dialog, shows the server message and
                    // leaves the tiles and banner as they were.
                    loadingDialog.dismiss();
                    Toast.makeText(getActivity(), recommendInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any throw while reading the reply, such as too few topics, closes the dialog and
                // leaves whatever was set so far on screen.
                loadingDialog.dismiss();
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean complete) {

        }
    };

}
