package com.obratec.share.library.util;

import android.app.Activity;
import android.content.Intent;

import com.obratec.share.library.ShareHandlerActivity;
import com.obratec.share.library.bean.ShareEntity;

public class ShareLauncher {
    /**
     * Starts ShareHandlerActivity for a result with the channel and the entity.
     */
    public static void startShare(Activity activity, int channel, ShareEntity entity, int requestCode) {
        Intent intent = new Intent(activity, ShareHandlerActivity.class);
        intent.putExtra("extra_show_channel", channel);
        intent.putExtra("extra_share_data", entity);
        activity.startActivityForResult(intent, requestCode);
    }
}
