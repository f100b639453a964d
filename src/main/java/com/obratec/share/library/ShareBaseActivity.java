/*
 * Base for the share activities. onCreate closes the activity when it has no intent; otherwise it
 * reads the requested channel from the intent into showChannel, which is -1 when the extra is
 * absent. finishWithResult returns a channel and a status to the caller as RESULT_OK and then
 * finishes.
 */
package com.obratec.share.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class ShareBaseActivity extends FragmentActivity {
    protected int showChannel;

    protected void loadShowChannel() {
        try {
            showChannel = getIntent().getIntExtra("extra_show_channel", -1);
        } catch (Exception ignored) {
        }
    }

    public void finishWithResult(int channel, int status) {
        Intent data = new Intent();
        data.putExtra("extra_show_channel", channel);
        data.putExtra("extra_share_status", status);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }

        loadShowChannel();
    }

}
