package com.obratec.share.library.handler;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Shares to QZone as QqShareHandler shares to QQ.
 */
public class QzoneShareHandler extends QqShareHandler {
    public QzoneShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected int channel() {
        return 16;
    }

    @Override
    protected void send(Tencent tencent, Bundle params, IUiListener listener) {
        tencent.shareToQzone(activity, params, listener);
    }
}
