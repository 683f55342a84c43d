/*
 * Shows a web page in a WebView, taking the URL from the "ARGS" intent extra, with JavaScript,
 * built-in zoom and navigation kept inside the view. The back key steps back through page history
 * before leaving the activity.
 */
package me.welretor;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.welretor.activity.WelreTorActivity;

public class WebSiteActivity extends WelreTorActivity
{
	private WebView webSite;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website);

		
		webSite = (WebView) findViewById(R.id.website_webView);
		webSite.getSettings().setJavaScriptEnabled(true);
		webSite.getSettings().setBuiltInZoomControls(true);
		// The page starts at a 10 percent scale, and the built-in zoom controls let the user
		// enlarge it.
		webSite.setInitialScale(10);
		webSite.setWebViewClient(new WebSiteWebViewClient());
		
		getTopBarView().createTopBar();
		
		url = getIntent().getStringExtra("ARGS");
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// Loads only when nothing has loaded yet, so returning to the activity keeps the current
		// page.
		if (webSite.getUrl() == null)
		{
			webSite.loadUrl(formatUrl(url));
		}
	}
	
	/**
	 * Returns the url unchanged. Being protected, it can be overridden to rewrite the URL before
	 * loading.
	 */
	protected String formatUrl(String url)
	{
		return url;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webSite.canGoBack())
		{
			webSite.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class WebSiteWebViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Links open inside this view rather than in an external browser.
			view.loadUrl(url);
			return true;
		}
	}

}
