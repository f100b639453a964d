package com.obratec.share.library.handler;

import android.app.Activity;

/**
 * Channel 64 names no platform: it shares as More does.
 */
public class Platform64ShareHandler extends MoreShareHandler {
    public Platform64ShareHandler(Activity activity) {
        super(activity);
    }
}
