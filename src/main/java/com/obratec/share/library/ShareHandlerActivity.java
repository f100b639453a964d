/*
 * Runs one share for the channel in showChannel and returns its outcome to the caller. onCreate
 * takes the ShareEntity from the intent, builds the handler for that channel and starts it with
 * this activity as the ShareCallback; onShareResult then finishes with the reported channel and
 * status. A missing entity finishes without a result, and an unknown channel finishes at once with
 * status 4. skipResume lets the first onResume pass and treats any later one as a return from the
 * share target, which ends with status 4.
 */
package com.obratec.share.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.tencent.tauth.Tencent;
import com.obratec.share.library.handler.MoreShareHandler;
import com.obratec.share.library.handler.Platform32ShareHandler;
import com.obratec.share.library.handler.Platform64ShareHandler;
import com.obratec.share.library.handler.QqShareHandler;
import com.obratec.share.library.handler.QzoneShareHandler;
import com.obratec.share.library.handler.WeiboShareHandler;
import com.obratec.share.library.handler.WeixinShareHandler;
import com.obratec.share.library.callback.ShareCallback;
import com.obratec.share.library.bean.ShareEntity;

public class ShareHandlerActivity extends ShareBaseActivity implements ShareCallback {
    protected ShareEntity shareEntity;
    protected WeiboShareHandler weiboHandler;
    /**
     * The Weixin and weibo handlers are kept in fields, unlike the others, so they outlive
     * onCreate; the Weixin one is released in onDestroy.
     */
    protected WeixinShareHandler weixinHandler;

    /**
     * Starts true so the onResume that follows onCreate is skipped; it is cleared there, so the
     * next onResume finishes the activity.
     */
    protected boolean skipResume = true;

    @Override
    public void onShareResult(int channel, int status) {
        finishWithResult(channel, status);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ and QZone share results
        if (requestCode == 10103
                || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and before any content is set, since window features
        // cannot be requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ShareEntity shareEntity = null;
        try {
            // A failed read of the extra is swallowed and treated like a missing entity, which
            // finishes below.
            shareEntity = getIntent().getParcelableExtra("extra_share_data");
        } catch (Exception ignored) {
        }

        if (shareEntity != null && shareEntity instanceof ShareEntity) {
            this.shareEntity = shareEntity;

            // Shares only on a fresh start, so an activity recreated from saved state does not
            // launch the share a second time.
            if (savedInstanceState == null) {
                if (weixinHandler != null) {
                    weixinHandler.release();
                    weixinHandler = null;
                }

                switch (showChannel) {
                    case 1:
                        // Channels 1 and 2 use the same Weixin handler, which is told the target
                        // channel and needs init before share.
                        weixinHandler = new WeixinShareHandler(this, 1);
                        weixinHandler.init();
                        weixinHandler.share(shareEntity, this);
                        break;
                    case 2:
                        weixinHandler = new WeixinShareHandler(this, 2);
                        weixinHandler.init();
                        weixinHandler.share(shareEntity, this);
                        break;
                    case 16:
                        new QzoneShareHandler(this).share(shareEntity, this);

                        break;
                    case 8:
                        new QqShareHandler(this).share(shareEntity, this);

                        break;
                    case 4:
                        weiboHandler = new WeiboShareHandler(this);
                        weiboHandler.share(shareEntity, this);

                        break;
                    case 1024:
                        new MoreShareHandler(this).share(shareEntity, this);

                        break;
                    case 32:
                        new Platform32ShareHandler(this).share(shareEntity, this);

                        break;
                    case 64:
                        new Platform64ShareHandler(this).share(shareEntity, this);

                        break;
                    default:
                        finishWithResult(showChannel, 4);
                        break;
                }
            }

        } else {
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume follows onCreate; a later one means the user came back from the share target
        if (!skipResume) {
            finishWithResult(showChannel, 4);
        } else {
            skipResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (weixinHandler != null) {
            weixinHandler.release();
        }
    }

}
