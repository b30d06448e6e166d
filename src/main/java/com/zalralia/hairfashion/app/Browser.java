/*
 * Displays the page named by the url extra in a WebView with a titled navigation bar, JavaScript,
 * DOM storage and a web cache. A ListenerHolder with this activity as its listener is exposed to
 * page script as JavaInterface, and BrowserWebViewClient and BrowserChromeClient both receive this
 * activity. Back and the home item step back through the page history before leaving, and the
 * loading cover's retry reloads the same url.
 */
package com.zalralia.hairfashion.app;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ListenerHolder;
import com.zalralia.hairfashion.util.WebCacheUtil;
import com.zalralia.hairfashion.widget.LoadingCover;
import com.zalralia.hairfashion.widget.NavigationBar;

/**
 * 浏览器Activity, 加载intent传入的url并展示到webview上
 */
public class Browser extends BaseActivity implements ListenerHolder.Listener, LoadingCover.OnLoadingCoverRefreshListener, NavigationBar.OnMenuItemClickListener {

    protected static final String TAG = Browser.class.getSimpleName();

    LoadingCover loadingCover;

    private NavigationBar navigationBar;

    private WebView webView;

    private ListenerHolder jsBridge;

    int loadError = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);

        // The bridge must exist before initWebView, which registers it.
        jsBridge = new ListenerHolder();
        jsBridge.setListener(this);
        initWebView();

        loadingCover = (LoadingCover) findViewById(R.id.loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setHomeButtonEnabled(true);
        navigationBar.setOnMenuItemClickListener(this);
        navigationBar.setTitle(getIntent().getStringExtra("title"));

        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);

        CrashHandler.logDebug(TAG, "url = " + url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources; the view must not be used after this call.
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open while there is history to go
        // back through.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onMenuItemClick(int menuId) {
        switch (menuId) {
            case R.id.home:
                // Follows the same rule as the back key, so home also steps back through pages
                // first.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        // Takes focus as if touched, so page inputs can receive keyboard input.
        webView.requestFocusFromTouch();

        // Before API 17 every public method of the bridge, getClass() among them, is open to the
        // page's script; from 17 on only @JavascriptInterface methods are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(jsBridge, "JavaInterface");
        }
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        // The database and the app cache share one directory from WebCacheUtil, and LOAD_DEFAULT
        // lets cached resources serve requests while they are still valid.
        settings.setDatabasePath(WebCacheUtil.getWebCacheDir(this));
        settings.setAppCachePath(WebCacheUtil.getWebCacheDir(this));
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(true);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
    }

    @Override
    public void onLoadingCoverRefresh() {
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }
}
