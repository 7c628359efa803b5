/*
 * In-app browser screen. The static starters put the title, URL and two flags into intent extras.
 * initData() reads those keys from the intent, or from the saved state that onSaveInstanceState()
 * writes under the same keys. It then adds a scheme when the URL has none, sets up the WebView and
 * its listeners in getActivity(), and loads the page through initListeners(), by GET or by POST
 * when parameters are present. The back key walks the WebView history before it closes the screen,
 * and onDestroy() detaches and destroys the WebView.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvitia.common.BuildCfg;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.pelrivik.android.base.coustom.widget.web.BrowserWebView;
import com.pelrivik.android.base.coustom.widget.web.BrowserWebViewClient;
import com.pelrivik.android.base.utils.ObjectUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Browser Web Page
 */
public class BrowserWebActivity extends BaseActivity {

    public static void startBrowser(Context context, String title, String url) {
        // Defaults: the "more" option is shown (hideMore false) and the page title replaces the
        // given one (changeTitle true).
        startBrowserWithOptions(context, title, url, false, true);
    }

    public static void startBrowserWithOptions(Context context, String title, String url, boolean isHideMore,
                                               boolean isChangeTitle) {
        // FLAG_ACTIVITY_NEW_TASK lets callers start the browser from a non-activity context such
        // as the application.
        Intent intent = new Intent(context, BrowserWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extrs_title", title);
        intent.putExtra("extrs_url", url);
        intent.putExtra("extrs_ishide_more", isHideMore);
        intent.putExtra("extrs_is_changetitle", isChangeTitle);
        context.startActivity(intent);
    }

    public static void startBrowserNewTask(Context context, String title, String url, boolean isHideMore,
                                           boolean isChangeTitle) {
        // Builds the same intent as startBrowserWithOptions; only the order of the putExtra and
        // addFlags calls differs.
        Intent intent = new Intent(context, BrowserWebActivity.class);
        intent.putExtra("extrs_title", title);
        intent.putExtra("extrs_url", url);
        intent.putExtra("extrs_ishide_more", isHideMore);
        intent.putExtra("extrs_is_changetitle", isChangeTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * URL currently treated as the start page; onKeyDown() replaces it with the page being left
     * when it goes back.
     */
    String url;
    String title;
    private Intent intent;
    /**
     * When non-null, the page is loaded by POST with these fields instead of a plain GET.
     */
    private HashMap<String, String> parameters;
    /** 是否使用网页标题 */
    boolean changeTitle = true;

    /**
     * Also set to true at runtime when a finished page's URL contains the noData article path.
     */
    boolean hideMore;
    protected boolean enableScore = false;
    private boolean fromCollect = false;
    private boolean isGame = false;
    private boolean showReport = false;
    private String gameId;

    /** hybrid加载的webView */
    protected BrowserWebView webView;
    /** 原始链接地址 */
    private String originalUrl;
    private ProgressBar progressBar;
    private ViewGroup webContainer;

    private RelativeLayout progressView;


    private void getActivity() {
        // Needs the layout already set and title already read, since it looks up views and shows
        // title right away.
        showTitleBar();
        titleBarView.setSubPageTitle(title);
        webView = (BrowserWebView) findViewById(R.id.browser_webview);
        progressBar = (ProgressBar) findViewById(R.id.browser_loadingBar);
        progressView = (RelativeLayout) findViewById(R.id.progress_view);
        // The full-screen progress view stays visible until progress reaches 100.
        progressView.setVisibility(View.VISIBLE);
        webContainer = (ViewGroup) findViewById(R.id.fl_container);
        webView.init();

        // 设置webView客户端
        webView.setWebViewClient(new BrowserWebViewClient(getApplicationContext()){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both letter cases of the path segment are checked because contains() is
                // case-sensitive.
                if (url!=null&&(url.contains("/Article/noData/")||url.contains("/article/noData/"))){
                    hideMore=true;
                }
                if (null != webView) {
                    // On every finished page this runs a script that passes the page's body HTML
                    // to window.android.showSource.
                    webView.loadUrl("javascript:window.android.showSource(document.body.innerHTML);");
                }
            }
        });
        // 设置webView的一些行为监听
        webView.setWebViewOnLoadListener(new BrowserWebView.WebViewOnLoadListener() {
            @Override
            public void onProgressChanged(int newProgress) {
                // 进度条
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(String title) {
                // Title更新
                if (changeTitle && !TextUtils.isEmpty(title)) {
                    BrowserWebActivity.this.title = title;
                    setTitle(title);
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void refreshRecentList() {
        // 补全URL协议头
        if (!TextUtils.isEmpty(url)
                && !url.toLowerCase().contains("http://")
                && !url.toLowerCase().contains("https://")) {
            this.url = "http://" + url;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A fresh launch reads extras from the intent; the starters set only the title, the URL
        // and two flags, so the other extras fall back to their defaults.
        if (null == savedInstanceState) {
            intent = getIntent();
            url = intent.getStringExtra("extrs_url");
            title = intent.getStringExtra("extrs_title");
            parameters = (HashMap<String, String>) intent.getSerializableExtra("extrs_parameters");
            hideMore = intent.getBooleanExtra("extrs_ishide_more", false);
            changeTitle = intent.getBooleanExtra("extrs_is_changetitle", true);
            enableScore = intent.getBooleanExtra("extrs_is_enable_score", false);
            showReport = intent.getBooleanExtra("extrs_isshow_report", false);
            fromCollect = intent.getBooleanExtra("extrs_is_from_collect", false);
            isGame = intent.getBooleanExtra("extrs_is_game", false);
            gameId = intent.getStringExtra("extrs_game_id");
        } else {
            url = savedInstanceState.getString("extrs_url");
            title = savedInstanceState.getString("extrs_title");
            parameters = (HashMap<String, String>) savedInstanceState.getSerializable("extrs_parameters");
            hideMore = savedInstanceState.getBoolean("extrs_ishide_more");
            changeTitle = savedInstanceState.getBoolean("extrs_is_changetitle");
            enableScore = savedInstanceState.getBoolean("extrs_is_enable_score", false);
            showReport = savedInstanceState.getBoolean("extrs_isshow_report", false);
            fromCollect = savedInstanceState.getBoolean("extrs_is_from_collect", false);
            isGame = savedInstanceState.getBoolean("extrs_is_game", false);
            gameId = savedInstanceState.getString("extrs_game_id");
        }
        // Remote WebView debugging is turned on only in debug builds and only on API 19 or later.
        if (BuildCfg.DEBUG) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // Kept before the scheme is added, so the offline title shows the link exactly as it was
        // given.
        originalUrl = url;
        refreshRecentList();
        // The views must exist before initListeners() runs, because it loads the page into
        // webView.
        getActivity();
        initListeners();
    }

    /** 加载URL与POST数据 */
    public void loadUrlAndPostData(String url, Map<String, String> params) {
        try {
            // Builds key=value& pairs with URL-encoded values and raw keys: {q: "a b"} gives
            // "q=a+b&", trailing ampersand included.
            String postData = "";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                postData += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
            }
            if (null != webView) {
                webView.postUrl(url, postData.getBytes("UTF-8"));
            }
        } catch (Throwable e) {
            MLog.log("Browser loadUrlAndPostData:" + e.getMessage());
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onBackPressed() {
        // Always closes the screen; history navigation happens only in onKeyDown().
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Chooses the status-bar view by orientation: true in portrait, false otherwise.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            addStatusBarView(true);
        } else {
            addStatusBarView(false);
        }
    }

    @Override
    protected int getLayoutId2() {
        return androidx.appcompat.R.layout.activity_browser_web;
    }


    @Override
    protected void initCustomData() {

    }

    @Override
    public void onDestroy() {
        /** 移除网页 */
        recordGameStartTime();
        try {
            // Stops loading and detaches the WebView before destroying it; destroy() runs only
            // when the container holding it is found.
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViews();
                if (null != webContainer) {
                    webContainer.removeView(webView);
                    webView.destroy();
                }
                // Cleared so the listeners and loadUrlAndPostData(), which all check for null, do
                // nothing after teardown.
                webView = null;
            }
        } catch (Throwable t) {
            MLog.logWithTag("link", "onDestroy_catch:" + t.getMessage());
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { // 点击返回退出
            /** 网页后退 */
            if (null == webView || null == webView.getUrl() || !webView.canGoBack() || webView.getUrl().equals(url)) {
                finish();
            } else {
                url = webView.getUrl();
                webView.goBack();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void recordGameStartTime() {
        if (isGame && !ObjectUtils.isEmpty(gameId)) {
            System.currentTimeMillis();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView while the activity is in the background stops its page processing;
        // onResume() undoes it.
        if (null != webView) {
            webView.onPause();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys initData() reads on restore, so the screen comes back with
        // the same page and flags.
        outState.putString("extrs_title", title);
        outState.putString("extrs_url", url);
        outState.putSerializable("extrs_parameters", parameters);
        outState.putBoolean("extrs_ishide_more", hideMore);
        outState.putBoolean("extrs_is_changetitle", changeTitle);
        outState.putBoolean("extrs_isshow_report", showReport);
        outState.putBoolean("extrs_is_from_collect", fromCollect);
        outState.putBoolean("extrs_is_enable_score", enableScore);
        outState.putBoolean("extrs_is_game", isGame);
        outState.putString("extrs_game_id", gameId);
    }

    @Override
    protected void initListeners() {
        // When showReport is true the title is left alone; with an empty title and a working
        // network it is also left for onReceivedTitle() to fill.
        if (!showReport) {
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            } else if (!DeviceUtil.isNetworkAvailable(this)) {
                // 无网络时以链接作为标题
                setTitle(originalUrl);
            }
        }
        if (!TextUtils.isEmpty(url)) {
            // Tabs, newlines and carriage returns are removed anywhere in the URL before trimming,
            // so a link pasted with line breaks still loads.
            url = url.replaceAll("[\t\n\r]", "").trim();
            if (parameters == null) {
                if (null != webView) {
                    webView.loadUrl(url);
                }
            } else {
                loadUrlAndPostData(url, parameters);
            }
        }
    }

    @Override
    public void onTitleBarBackClick() {
        // The title-bar back button closes at once and does not walk the WebView history.
        finish();
    }
}
