/*
 * Wraps a Umeng share board offering Weixin and Weixin circle, with content from an
 * UmengActionListener queried at click time. The constructor builds the board once; open shows it
 * and close hides it. The host activity must pass its onActivityResult calls to onActivityRes so
 * UMShareAPI can complete the share. The activity is held weakly, so every use goes through
 * act.get().
 */
package com.vallevel.webapp.umeng;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

public class UmengShareTool {

    /**
     * Show words that mark the copy-text and copy-link board buttons; clicks on them only show a
     * toast.
     */
    private static final String SHOW_WORD_COPY = "umeng_sharebutton_copy";
    private static final String SHOW_WORD_COPY_URL = "umeng_sharebutton_copyurl";
    private ShareAction mShareAction;
    private WeakReference<Activity> act;
    private UmengActionListener umengActionListener;

    public interface UmengActionListener{
        String onSetLogoId();

        String onSetUrl();

        String onSetTitle();

        String onSetDescription();

    }
    public UmengShareTool(Activity activity,UmengActionListener umengActionListener){
        act = new WeakReference<>(activity);
        this.umengActionListener = umengActionListener;
        init();
    }


    private void init(){

        mShareAction = new ShareAction(act.get())
                .setDisplayList(
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        // Without a listener there is no content to share, so the click is
                        // ignored.
                        if(umengActionListener==null){
                            return;
                        }
                        // Board buttons are told apart by mShowWord before the platform is
                        // checked, so copy buttons never start a share.
                        if(snsPlatform.mShowWord.equals(SHOW_WORD_COPY)){
                            Toast.makeText(act.get(),"复制文本按钮",Toast.LENGTH_LONG).show();
                        }else if(snsPlatform.mShowWord.equals(SHOW_WORD_COPY_URL)){
                            Toast.makeText(act.get(),"复制链接按钮",Toast.LENGTH_LONG).show();
                        }else {

                            // SMS sends the description as plain text. Any other platform gets a
                            // web link with a title, a description and a thumbnail built from
                            // onSetLogoId. Both report to the shared CustomShareListener.
                            if(share_media==SHARE_MEDIA.SMS){
                                new ShareAction(act.get()).withText(umengActionListener.onSetDescription()).setPlatform(share_media).setCallback(CustomShareListener.getInstance()).share();
                            }else{
                                UMWeb web = new UMWeb(umengActionListener.onSetUrl());
                                web.setTitle(umengActionListener.onSetTitle());
                                web.setDescription(umengActionListener.onSetDescription());
                                UMImage image = new UMImage(act.get(),umengActionListener.onSetLogoId());
                                web.setThumb(image);
                                new ShareAction(act.get()).withMedia(web).setPlatform(share_media).setCallback(CustomShareListener.getInstance()).share();
                            }
                        }

                    }
                });
    }
    public void close(){
        mShareAction.close();
    }
    public void onActivityRes(int requestCode, int resultCode, Intent data){
        UMShareAPI.get(act.get()).onActivityResult(requestCode, resultCode, data);
    }
    public void open(){
        mShareAction.open();

    }
}
