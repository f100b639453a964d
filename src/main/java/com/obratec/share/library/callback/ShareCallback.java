package com.obratec.share.library.callback;

/**
 * A handler's outcome for a channel: status 1 shared, 2 failed, 3 cancelled.
 */
public interface ShareCallback {
    void onShareResult(int channel, int status);
}
