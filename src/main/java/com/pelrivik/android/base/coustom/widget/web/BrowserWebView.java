/*
 * Web view of the in-app browser. After construction a caller runs init(), which enables
 * JavaScript and DOM storage and installs a WebChromeClient that relays progress and title events
 * to the listener field. The listener is read when each event fires, so it may be set before or
 * after init(); without init() no events reach it.
 */
package com.pelrivik.android.base.coustom.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The in-app browser's web view: init() turns on JavaScript and DOM storage and reports loading
 * progress and page titles to the WebViewOnLoadListener.
 */
public class BrowserWebView extends WebView {

    public interface WebViewOnLoadListener {
        void onProgressChanged(int newProgress);

        void onReceivedTitle(String title);
    }

    private WebViewOnLoadListener webViewOnLoadListener;

    public BrowserWebView(Context context) {
        super(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Each callback keeps the default behaviour by calling super first, then passes the value
        // on; progress runs from 0 to 100.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webViewOnLoadListener != null) {
                    webViewOnLoadListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (webViewOnLoadListener != null) {
                    webViewOnLoadListener.onReceivedTitle(title);
                }
            }
        });
    }

    public void setWebViewOnLoadListener(WebViewOnLoadListener webViewOnLoadListener) {
        this.webViewOnLoadListener = webViewOnLoadListener;
    }
}
