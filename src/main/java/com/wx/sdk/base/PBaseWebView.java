/*
 * A WebView whose single-argument constructor enables JavaScript, DOM storage, wide viewport,
 * overview mode, narrow-column layout and compatibility-mode mixed content, and takes touch focus.
 * Only that constructor applies these settings; the two attribute-set constructors, used when
 * inflating from XML, keep WebView defaults.
 */
package com.wx.sdk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PBaseWebView extends WebView {
    public PBaseWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public final void initSettings(Context context) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        requestFocusFromTouch();
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    public PBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PBaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
