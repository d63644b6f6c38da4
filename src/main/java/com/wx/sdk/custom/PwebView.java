/*
 * A WebView that every constructor configures through initWebView. Its WebViewClient keeps link
 * navigation inside this view and cancels any page with an SSL error. The settings enable
 * JavaScript, DOM storage, wide viewport, narrow-column layout, compatibility-mode mixed content
 * and a transparent background, plus Safe Browsing on Android O and later.
 */
package com.wx.sdk.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PwebView extends WebView{

	public PwebView(Context context) {
		super(context);
		initWebView();
	}
	
	public final void initWebView(){	
		this.setWebViewClient(new WebViewClient() {		
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// On any certificate error the load stops here rather than proceeding.
				handler.cancel();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this view and returning true keeps every navigation,
				// including links to other sites, inside this WebView. Both overloads do the same,
				// so older and newer API levels behave alike.
				view.loadUrl(url);

				return true;
			}
			
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				view.loadUrl(request.getUrl().toString());
				return true;
			}
		});
		

		getSettings().setJavaScriptEnabled(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
		requestFocusFromTouch();
		getSettings().setDomStorageEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setBackgroundColor(0);//设置透明		
		getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {		    				
			getSettings().setSafeBrowsingEnabled(true);	}
	}

	public PwebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView();
	}

	public PwebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView();
	}
	
}
