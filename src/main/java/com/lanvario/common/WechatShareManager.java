/*
 * Builds a WeChat webpage message from a ShareContent and sends it through the API object that
 * MyApplication creates, so sharing only works after the application's onCreate has run. Callers
 * get the lazily created singleton, obtain content from getShareContentWebpag, then pass it to
 * shareByWebchat with a scene constant.
 */
package com.lanvario.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 通过微信 SDK 分享网页到会话（0）或朋友圈（1）。
 */
public class WechatShareManager {

    public static final int WECHAT_SHARE_TYPE_TALK = 0;
    public static final int WECHAT_SHARE_TYPE_FRENDS = 1;

    /**
     * Created on the first getInstance call and reused afterwards, so later context arguments are
     * ignored.
     */
    private static WechatShareManager instance;
    private final Context context;

    private WechatShareManager(Context context) {
        // Stores the application context rather than the caller's, so the singleton does not keep
        // an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static WechatShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WechatShareManager(context);
        }
        return instance;
    }

    public abstract static class ShareContent {
        public abstract String getTitle();

        public abstract String getContent();

        public abstract String getURL();

        public abstract int getPictureResource();
    }

    /**
     * A non-static inner class, so each instance needs an enclosing manager; getShareContentWebpag
     * supplies one.
     */
    public class ShareContentWebpage extends ShareContent {
        private final String title;
        private final String content;
        private final String url;
        private final int pictureResource;

        public ShareContentWebpage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }

        @Override
        public String getTitle() { return title; }

        @Override
        public String getContent() { return content; }

        @Override
        public String getURL() { return url; }

        @Override
        public int getPictureResource() { return pictureResource; }
    }

    public ShareContent getShareContentWebpag(String title, String content, String url, int pictureResource) {
        return new ShareContentWebpage(title, content, url, pictureResource);
    }

    public void shareByWebchat(ShareContent shareContent, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.getURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();
        // Decoding returns null for a resource that cannot be decoded as a bitmap, and the message
        // is then sent without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), shareContent.getPictureResource());
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix plus the current milliseconds gives each request its own tag, as long as
        // calls are at least a millisecond apart.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only the value 1 selects the timeline; 0 and any other value fall back to a chat
        // session.
        req.scene = shareType == WECHAT_SHARE_TYPE_FRENDS ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        MyApplication.mWxApi.sendReq(req);
    }
}
