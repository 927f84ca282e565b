/*
 * Creates and configures one WebView per manager for message pages, then loads either a web
 * address or raw HTML into it. ChromeClient drives the supplied ProgressBar and forwards page
 * titles to an OnReceivedTitleListener. WebClient keeps navigation on the app's own host.
 * createWebView must run before loadContent or goBack, since both use the view it stores, and the
 * isHtmlContent flag set by loadContent decides whether titles are forwarded.
 */
package com.calsalio.message.sdk.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calsalio.basic.constact.AppGlobalHost;

public class WebViewManager {

	private WebView webView;
	private WebSettings webSettings;
	private ProgressBar progressBar;
	private OnReceivedTitleListener titleListener;
	/**
	 * True while inline HTML is shown; it suppresses title callbacks so that only address loads
	 * report a title.
	 */
	private boolean isHtmlContent=false;

	/**
	 * Repeated calls return the same view, and the context and bar passed on later calls are
	 * ignored.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WebView createWebView(Context context, ProgressBar bar) {
		// 首次调用时创建
		if (webView == null) {
			synchronized (WebViewManager.class) {
				if (webView == null) {
					webView = new WebView(context);
					webView.setWebViewClient(new WebClient());
					webView.setWebChromeClient(new ChromeClient());
					webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
					webSettings = webView.getSettings();
					webSettings.setDomStorageEnabled(true);
					webSettings.setAllowFileAccess(true);
					webSettings.setAppCacheEnabled(true);
					webSettings.setJavaScriptEnabled(true);
					// Cached resources are used whenever present, even if expired, and the network
					// only on a miss.
					webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
					webSettings.setDatabaseEnabled(true);
					webSettings.setLoadsImagesAutomatically(true);
					webSettings.setDefaultTextEncodingName("utf-8");
					String cacheDirPath = context.getFilesDir().getAbsolutePath()+"c_life_webview_cache";
					webSettings.setAppCachePath(cacheDirPath);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// On Lollipop and later, HTTPS pages may not load HTTP subresources.
						webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
					}
					// The bar is stored only on first creation, and ChromeClient reads it on every
					// progress update.
					progressBar=bar;
				}
			}
		}
		return webView;
	}

	/**
	 * A non-static inner class, so it can reach the progress bar, the title listener and the HTML
	 * flag of its manager.
	 */
	public  class ChromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value shows it again and updates its progress,
			// so a new load after a finished one brings the bar back.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE){
					progressBar
							.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
				progressBar.postInvalidate();
			}
			super.onProgressChanged(view, newProgress);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			if(null!= titleListener){
				// Titles are forwarded only for pages loaded from an address, never for inline
				// HTML.
				if(!isHtmlContent){
					titleListener.onReceivedTitle(view, title);
				}
			}
			super.onReceivedTitle(view, title);
		}

	}

	public static class WebClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			// Links on the app's host load in the same view, and any other link is dropped,
			// because returning true tells WebView the app has handled it.
			if (AppGlobalHost.getHost().equals(uri.getHost())) {
				view.loadUrl(url);
			}
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	public void	loadContent(String url){
		if (!TextUtils.isEmpty(url)) {
			// Only http and https strings are treated as addresses; anything else, such as a
			// message body, is rendered as HTML with no base URL.
			if(url.startsWith("http://")||url.startsWith("https://")){
				isHtmlContent=false;
				WebSettings settings = webView.getSettings();
				// A wide viewport with overview mode fits remote pages to the screen width, and
				// these settings stay on for later loads.
				settings.setUseWideViewPort(true);
				settings.setLoadWithOverviewMode(true);
				webView.loadUrl(url);
			}else{
				isHtmlContent=true;
				webView.loadDataWithBaseURL(null, url, "text/html",
						"utf-8", null);
			}
		}
	}

	/**
	 * 返回
	 *
	 * @param activity
	 * @param leftMenuInAnim
	 * @param rightMenuOutAnim
	 */
	public void goBack(Activity activity, int leftMenuInAnim, int rightMenuOutAnim) {
		// Back steps through the page history first and closes the activity only when there is
		// none left, playing the given exit animations.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			activity.finish();
			activity.overridePendingTransition(leftMenuInAnim, rightMenuOutAnim);
		}
	}

	public void setTitleListener(OnReceivedTitleListener titleListener) {
		this.titleListener = titleListener;
	}

	public interface OnReceivedTitleListener {
		void onReceivedTitle(WebView webView, String title);
	}

}
