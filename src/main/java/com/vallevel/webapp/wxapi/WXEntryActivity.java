/*
 * Weixin callback activity that adds nothing to the Umeng WXCallbackActivity it extends.
 */
package com.vallevel.webapp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
