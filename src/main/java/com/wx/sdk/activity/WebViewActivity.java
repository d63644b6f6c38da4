package com.wx.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.wx.sdk.custom.PwebView;

/**
 * Shows the page at the intent's "url" extra.
 */
public class WebViewActivity extends Activity {
    public PwebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new PwebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
