/*
 * Hosts a WebView that loads the url passed as the ARGS extra, keeps link navigation inside
 * itself, and lets the host step back through page history with goBack.
 */
package me.welretor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.welretor.R;

/**
 * Shows the web page whose URL is the "ARGS" argument; links open in the same view.
 */
public class WebsiteFragment extends BaseFragment {
	private WebView webSite;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.website, container, false);
		webSite = (WebView) root.findViewById(R.id.website_webView);
		webSite.getSettings().setJavaScriptEnabled(true);
		webSite.getSettings().setBuiltInZoomControls(true);
		webSite.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String url = BaseFragmentActivity.fragmentArgumentsToIntent(getArguments()).getStringExtra("ARGS");
		if (url != null) {
			webSite.loadUrl(url);
		}
		return root;
	}

	/** Goes back in the page history; false when there is none. */
	public boolean goBack() {
		// webSite is null until onCreateView has run, so a back press before that reports false.
		if (webSite != null && webSite.canGoBack()) {
			webSite.goBack();
			return true;
		}
		return false;
	}
}
