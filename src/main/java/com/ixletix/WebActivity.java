/*
 * Shows a web page named by the launching intent in a WebView, with back and forward buttons.
 * onCreate sets the layout, injects the views through ButterKnife, then calls
 * calledAfterViewInjections, which configures the WebView, reads the "url", "hide" and "title"
 * extras and starts loading. The web client refreshes the enabled state of both buttons at each
 * page start and finish. The chrome client shows the loading text as the title until progress
 * reaches 100, then hides the action bar progress bar and shows the given or default title.
 */
package com.ixletix;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class WebActivity extends BaseActivity {

	@InjectView(R.id.btn_forward) Button forward;
	@InjectView(R.id.btn_back) Button back;
	@InjectView(R.id.webView) WebView webView;
	@InjectView(R.id.navigationView) RelativeLayout navigationView;

	private String appName;
	private String loadingTxt;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webcontent);
		ButterKnife.inject(this);
		// Must run after inject, because it dereferences the injected fields and they are null
		// before that.
		calledAfterViewInjections();
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void calledAfterViewInjections() {
		webView.setWebViewClient(new myWebClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);

		String url = getIntent().getStringExtra("url");
		// Defaults to false, so the navigation bar stays visible unless the caller asks to hide
		// it.
		boolean hide = getIntent().getBooleanExtra("hide", false);
		if(hide){
			navigationView.setVisibility(View.GONE);
		}
		toggleActionBarProgressBar(true);
		webView.loadUrl(url);
		enableActionBarasUpIndicator(true);
		// Falls back to the app_name string when the intent carries no "title" extra.
		appName = (getIntent().getStringExtra("title")!=null)?getIntent().getStringExtra("title"):getString(R.string.app_name);
		loadingTxt = getString(R.string.txt_loading);
	}

	public class myWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			enableButtons();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning false lets this WebView load every URL it navigates to itself.
			return false;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			enableButtons();
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Any value below 100 keeps the title set to the loading text; only exactly 100 hides
			// the progress bar.
			if (newProgress == 100) {
				toggleActionBarProgressBar(false);
				setTitle(appName);
			} else
				setTitle(loadingTxt);
		}
	}
	/**
	 * Each button is enabled only when the WebView history has an entry in its direction.
	 */
	private void enableButtons(){
		forward.setEnabled(webView.canGoForward());
		back.setEnabled(webView.canGoBack());
	}	
	
	@OnClick(R.id.btn_back) public void onBackNavigation(){
		webView.goBack();
	}
	
	@OnClick(R.id.btn_forward) public void onForwardNavigation(){
		webView.goForward();
	}

}
