package com.obratec.share.library.handler;

import android.app.Activity;
import android.content.Intent;

import com.obratec.share.library.bean.ShareEntity;
import com.obratec.share.library.callback.ShareCallback;

/**
 * Hands title, content and url to the Weibo app; failed when it is not installed.
 */
public class WeiboShareHandler extends MoreShareHandler {
    public WeiboShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void share(ShareEntity entity, ShareCallback callback) {
        Intent intent = sendIntent(entity).setPackage("com.sina.weibo");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onShareResult(4, 2);
            return;
        }
        activity.startActivity(intent);
    }
}
