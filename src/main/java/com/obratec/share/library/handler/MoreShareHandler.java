package com.obratec.share.library.handler;

import android.app.Activity;
import android.content.Intent;

import com.obratec.share.library.bean.ShareEntity;
import com.obratec.share.library.callback.ShareCallback;

/**
 * Android's share chooser with the entity's text; the outcome is not known.
 */
public class MoreShareHandler {
    protected final Activity activity;

    public MoreShareHandler(Activity activity) {
        this.activity = activity;
    }

    protected Intent sendIntent(ShareEntity entity) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, entity.getTitle())
                .putExtra(Intent.EXTRA_TEXT, entity.getTitle() + "\n" + entity.getContent() + "\n" + entity.getUrl());
    }

    public void share(ShareEntity entity, ShareCallback callback) {
        activity.startActivity(Intent.createChooser(sendIntent(entity), null));
    }
}
