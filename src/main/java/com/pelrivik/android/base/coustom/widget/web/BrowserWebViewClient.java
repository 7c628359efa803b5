package com.pelrivik.android.base.coustom.widget.web;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The default client of BrowserWebView: pages load inside the view.
 */
public class BrowserWebViewClient extends WebViewClient {

    protected Context context;

    public BrowserWebViewClient(Context context) {
        this.context = context;
    }
}
