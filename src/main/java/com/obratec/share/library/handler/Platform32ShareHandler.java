package com.obratec.share.library.handler;

import android.app.Activity;

/**
 * Channel 32 names no platform: it shares as More does.
 */
public class Platform32ShareHandler extends MoreShareHandler {
    public Platform32ShareHandler(Activity activity) {
        super(activity);
    }
}
