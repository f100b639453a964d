/*
 * WebView that configures itself in every constructor and tags each load. init turns on JavaScript
 * and DOM storage, turns off caching and zoom, and stores a device UUID as userId. Every loadUrl,
 * including the failure page, gets an AppTime query parameter and headers from DeviceUuidFactory,
 * and the final URL is kept in currentUrl for isGoBack.
 */
package com.vallevel.webapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vallevel.webapp.request.RequestHttp;
import com.vallevel.webapp.tools.DeviceUuidFactory;

import java.util.Map;

public class CustomWebView extends WebView {
    public int nCacheMode;
    private static final String WEB_FAILURE_HTML = "file:///android_asset/failure.html";

    @SuppressLint("SetJavaScriptEnabled")
    public void init()
    {
        deviceUuidFactory=new DeviceUuidFactory(super.getContext());
        userId=deviceUuidFactory.getDeviceUuid().toString();
        nCacheMode = WebSettings.LOAD_NO_CACHE;
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setSupportZoom(false);
        this.getSettings().setLoadsImagesAutomatically(true);
        this.getSettings().setBlockNetworkImage(false);
        this.getSettings().setCacheMode(nCacheMode);
        this.getSettings().setAllowContentAccess(false);
        this.getSettings().setBuiltInZoomControls(false);
        this.getSettings().setSupportMultipleWindows(false);
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content modes exist only from Lollipop, hence the version check.
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
    DeviceUuidFactory deviceUuidFactory;
    public String userId;
    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context) {
        super(context);
        init();
    }
    /**
     * Goes back and returns true only when there is history and url differs from currentUrl, the
     * last URL loaded through loadUrl with its AppTime; otherwise it returns false without
     * navigating.
     */
    public  boolean isGoBack(String url){
        if(canGoBack()) {
            if(url.equals(currentUrl)){
                return false;
            }else {
                goBack();
                return true;
            }
        }else {
            return false;
        }
    }
    public void loadFailure(String url){
        if(url.toLowerCase().contains(".htm")){
            loadUrl(WEB_FAILURE_HTML+"?url="+url);
        }
    }
    String currentUrl;

    @Override
    public void loadUrl(String url) {
        // Pages whose URL contains the home URL get the index-page variant of the headers.
        boolean isIndexPage=url.contains(RequestHttp.C_URL_HOME);
        // AppTime joins with & when a query already exists and starts one otherwise: a/b?x=1
        // becomes a/b?x=1&AppTime=t, and a/b becomes a/b?AppTime=t.
        if(url.indexOf('?')!=-1){
            currentUrl=url+"&AppTime="+ DeviceUuidFactory.GetAppTime();
        }else {
            currentUrl=url+"?AppTime="+ DeviceUuidFactory.GetAppTime();
        }
        Map<String, String> headers = DeviceUuidFactory.GetHttpHeaders(isIndexPage);
        super.loadUrl(currentUrl, headers);
    }
    /**
     * Blanks the page and history before detaching and destroying; the view must have a ViewGroup
     * parent at this point.
     */
    public void onDestroy() {
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        this.clearHistory();
        ((ViewGroup) this.getParent()).removeView(this);
        this.destroy();
    }
}
