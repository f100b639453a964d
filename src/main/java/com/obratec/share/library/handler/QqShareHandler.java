package com.obratec.share.library.handler;

import android.app.Activity;
import android.os.Bundle;

import com.obratec.com.share.library.R;
import com.obratec.share.library.bean.ShareEntity;
import com.obratec.share.library.callback.ShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares to QQ through the Tencent SDK; its listener maps complete, error and cancel to 1, 2, 3.
 */
public class QqShareHandler {
    protected final Activity activity;

    public QqShareHandler(Activity activity) {
        this.activity = activity;
    }

    protected int channel() {
        return 8;
    }

    protected void send(Tencent tencent, Bundle params, IUiListener listener) {
        tencent.shareToQQ(activity, params, listener);
    }

    public void share(ShareEntity entity, final ShareCallback callback) {
        Tencent tencent = Tencent.createInstance(activity.getString(R.string.qq_app_id), activity.getApplicationContext());
        Bundle params = new Bundle();
        params.putString("title", entity.getTitle());
        params.putString("summary", entity.getContent());
        params.putString("targetUrl", entity.getUrl());
        params.putString("imageUrl", entity.getImgUrl());
        send(tencent, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                callback.onShareResult(channel(), 1);
            }

            @Override
            public void onError(UiError error) {
                callback.onShareResult(channel(), 2);
            }

            @Override
            public void onCancel() {
                callback.onShareResult(channel(), 3);
            }
        });
    }
}
