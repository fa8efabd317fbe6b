/*
 * Shows a web page whose address comes from the EXTRA_URL intent extra. onCreate sets the layout,
 * binds the views and reads the address, then loads it and configures the WebView with JavaScript,
 * DOM storage and app cache on and file-URL cross access off. The page client shows the progress
 * bar while a page loads and hides it when done; the chrome client feeds it progress. Back walks
 * the web history before leaving.
 */
package com.lc.hx.base.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.PreferenceUtils;
import com.lc.hx.R;

public class WebActivity extends BaseActivity {

    public static final String EXTRA_URL = "key_url";

    @Bind(R.id.webview) WebView webview;
    @Bind(R.id.progressbar) ProgressBar progressbar;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_webview);
        // Binding must follow setContentView, because the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        Intent intent=getIntent();
        if (intent!=null){
            url =intent.getStringExtra(EXTRA_URL);
        }
        configureWebView();
    }

    private void configureWebView(){
        webview.loadUrl(url);
        webview.setWebChromeClient(chromeClient);
        webview.setWebViewClient(pageClient);
        WebSettings settings = webview.getSettings();
        // 设置与Js交互的权限
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(PreferenceUtils.isAutoLoadImages());
        //设置开启缓存 有JAVASCRIPT的时候 缓存有效  开启应用级缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes, kept in the app's cache directory.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        //开启数据库 数据缓存
        if (!PreferenceUtils.isAutoLoadImages()) {
            // The database path is set only when automatic image loading is off.
            settings.setDatabasePath(getDatabasePath("html").getPath());
        }
        settings.setSavePassword(false);
        settings.setSupportZoom(true);
        settings.setUserAgentString("");
        settings.setAllowFileAccess(true);
        // Script in pages loaded from file URLs cannot read other files or content from other
        // origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url){
            progressbar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // 返回true系统就不会再继续处理了
            result.confirm();
            return true;
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports progress from 0 to 100.
            progressbar.setProgress(newProgress);
        }
    };

    @JavascriptInterface
    public void getClient(String params) {
        //Js 调用 Java
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps back in page history while there is one; otherwise BaseActivity's handling
        // leaves the screen.
        if (webview.canGoBack()
                && keyCode == KeyEvent.KEYCODE_BACK) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is gone.
        webview.destroy();
        webview=null;
    }
}
