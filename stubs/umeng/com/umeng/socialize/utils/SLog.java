package com.umeng.socialize.utils;

import android.util.Log;

/** Stand-in for the Umeng share SDK's log. */
public class SLog {
    public static void AQ(String tag, String msg) {
        Log.e(tag, msg);
    }
}
