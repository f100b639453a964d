/*
 * Shared UMShareListener that turns Umeng share callbacks into toasts. The holder class creates
 * the instance on the first getInstance call, and the JVM initializes that class only once.
 * Success and failure toasts are skipped for the listed platforms such as MORE, SMS and EMAIL,
 * while the cancel toast appears for every platform.
 */
package com.vallevel.webapp.umeng;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SLog;
import com.vallevel.webapp.App;

public class CustomShareListener implements UMShareListener {

    private static class SingletonHolder {
        private static final CustomShareListener customShareListener = new CustomShareListener();
    }

    private CustomShareListener() {
    }

    public static CustomShareListener getInstance(){
        return SingletonHolder.customShareListener;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Logs the platform at error level only; there is no toast on start.
        Log.e("share_media",share_media.toString());

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // Weixin favorites are matched by enum name and get a saved toast instead of a shared one.
        if (platform.name().equals("WEIXIN_FAVORITE")) {
            Toast.makeText(App.getAppContext(), platform + " 收藏成功啦",
                    Toast.LENGTH_SHORT).show();
        } else {
            if(platform!=SHARE_MEDIA.MORE && platform!=SHARE_MEDIA.SMS
                    && platform!=SHARE_MEDIA.EMAIL
                    && platform!=SHARE_MEDIA.FLICKR
                    && platform!=SHARE_MEDIA.FOURSQUARE
                    && platform!=SHARE_MEDIA.TUMBLR
                    && platform!=SHARE_MEDIA.POCKET
                    && platform!=SHARE_MEDIA.PINTEREST

                    && platform!=SHARE_MEDIA.INSTAGRAM
                    && platform!=SHARE_MEDIA.GOOGLEPLUS
                    && platform!=SHARE_MEDIA.YNOTE
                    && platform!=SHARE_MEDIA.EVERNOTE){
                Toast.makeText(App.getAppContext(), platform + " 分享成功啦",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // Same exclusion list as onResult; for excluded platforms the error is neither shown nor
        // logged.
        if(platform!=SHARE_MEDIA.MORE && platform!=SHARE_MEDIA.SMS
                && platform!=SHARE_MEDIA.EMAIL
                && platform!=SHARE_MEDIA.FLICKR
                && platform!=SHARE_MEDIA.FOURSQUARE
                && platform!=SHARE_MEDIA.TUMBLR
                && platform!=SHARE_MEDIA.POCKET
                && platform!=SHARE_MEDIA.PINTEREST

                && platform!=SHARE_MEDIA.INSTAGRAM
                && platform!=SHARE_MEDIA.GOOGLEPLUS
                && platform!=SHARE_MEDIA.YNOTE
                && platform!=SHARE_MEDIA.EVERNOTE){
            Toast.makeText(App.getAppContext(), platform + " 分享失败啦",
                    Toast.LENGTH_SHORT).show();
            // The message is logged only when a throwable is passed.
            if(t!=null){
                SLog.AQ("throw","throw:"+t.getMessage());
            }
        }

    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        // Shown for every platform, including those excluded from the success and failure toasts.
        Toast.makeText(App.getAppContext(), platform + " 分享取消了",
                Toast.LENGTH_SHORT).show();
    }
}
