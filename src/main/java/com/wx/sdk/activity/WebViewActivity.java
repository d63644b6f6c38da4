package com.wx.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.wx.sdk.base.PBaseWebView;
import com.wx.sdk.custom.PwebView;

/**
 * Shows the page at the intent's "url" extra; the customer-service page (extra "service") in a
 * PBaseWebView.
 */
public class WebViewActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = getIntent().getBooleanExtra("service", false) ? new PBaseWebView(this) : new PwebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
