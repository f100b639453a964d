package com.obratec.share.library.handler;

import android.app.Activity;

import com.obratec.com.share.library.R;
import com.obratec.share.library.bean.ShareEntity;
import com.obratec.share.library.callback.ShareCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sends a web page to WeChat: channel 1 to a chat, channel 2 to moments.
 */
public class WeixinShareHandler {
    private final Activity activity;
    private final int channel;
    private IWXAPI api;

    public WeixinShareHandler(Activity activity, int channel) {
        this.activity = activity;
        this.channel = channel;
    }

    public void init() {
        String appId = activity.getString(R.string.weixin_app_id);
        api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
    }

    public void share(ShareEntity entity, ShareCallback callback) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = entity.getUrl();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = entity.getTitle();
        message.description = entity.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = channel == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            callback.onShareResult(channel, 2);
        }
    }

    public void release() {
        api.detach();
    }
}
