/*
 * Progress dialog with its own layout that closes itself if it is still showing 10 seconds after
 * show. show posts a CancelDialogRunnable on a new Handler, and dismiss clears that handler's
 * callbacks so a pending timeout cannot fire later.
 */
package com.vallevel.webapp.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.vallevel.webapp.R;
import com.vallevel.webapp.camera.util.OnCancelProgressEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;


public class CustomProgressDialog extends ProgressDialog {
    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    private Handler handler=null;
    @Override
    public void dismiss() {
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        super.dismiss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_progress);


    }

    @Override
    public void show() {
        super.show();
        // The Handler binds to the calling thread's looper, so show must run on a looper thread
        // such as the main one.
        handler= new Handler();
        // Dismiss automatically after 10 seconds
        handler.postDelayed(new CancelDialogRunnable(this),10000L);
    }
    /**
     * Static and holding the dialog weakly, so the pending message does not keep the dialog alive;
     * only a timeout posts OnCancelProgressEvent, never a normal dismiss.
     */
    public static class CancelDialogRunnable implements Runnable{
        private WeakReference<CustomProgressDialog> dialogWeakReference;
        public CancelDialogRunnable(CustomProgressDialog customProgressDialog){
            dialogWeakReference = new WeakReference<CustomProgressDialog>(customProgressDialog);
        }

        @Override
        public void run() {
            if(dialogWeakReference.get()!=null&&dialogWeakReference.get().isShowing()){
                dialogWeakReference.get().dismiss();
                EventBus.getDefault().post(new OnCancelProgressEvent());
            }
        }
    }
}
