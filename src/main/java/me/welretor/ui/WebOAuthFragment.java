/*
 * Runs a Twitter or Facebook OAuth sign-in inside a WebView and hands the outcome back to the host
 * activity as its result. The mode comes from the fragment arguments. onCreateView builds both
 * clients from the application's settings and loads the matching authorize page.
 * CustomWebViewClient watches every resource load for a callback URL and passes it to
 * processResult, which exchanges it for a token and finishes the activity. When Twitter is not in
 * callback mode, the authorize page's HTML is sent back through the HTMLOUT script bridge so the
 * pin can be extracted. onCreate must run before onCreateView, because getIntent reads the field
 * it sets.
 */
package me.welretor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.logging.Level;
import java.util.logging.Logger;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.facebook.Facebook;
import me.welretor.twitter.Twitter;
import me.welretor.util.GoogleAnalyticsSessionManager;

public class WebOAuthFragment extends BaseFragment{
	/**
	 * Result extras: MODE is echoed back so the caller knows which service answered, and TOKEN,
	 * SECRET and USER_ID carry the credentials.
	 */
	public static final String INTENT_ARG_MODE = "MODE";
	public static final String INTENT_RESULT_TOKEN = "TOKEN";
	public static final String INTENT_RESULT_SECRET = "SECRET";
	public static final String INTENT_RESULT_USER_ID = "USER_ID";
	/**
	 * Any other mode value, including the -1 default when MODE is absent, cancels the activity.
	 */
	public static final int MODE_TWITTER = 1;
	public static final int MODE_FACEBOOK = 2;
	/**
	 * Set in onCreateView and used by processResult and onError, so those rely on the view having
	 * been created.
	 */
	private FragmentActivity fActivity;
	private int mode;
	private WebView webView;
	private Twitter twitter;
	private Facebook facebook;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// getIntent returns this Intent, and onCreateView reads the mode from it.
		intent= BaseFragmentActivity.fragmentArgumentsToIntent(this.getArguments());
		GoogleAnalyticsSessionManager.getInstance(getActivity(), getActivity().getApplication()).trackPageView("/Twitter-Facebook Screen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fActivity = getActivity();
		ViewGroup vg = (ViewGroup)inflater.inflate(R.layout.web_oauth, container, false);
		WelreTorApplication app = (WelreTorApplication)fActivity.getApplication();
		// Both clients are built whatever the mode, because CustomWebViewClient checks both
		// callback URLs on every resource load.
		this.twitter = new Twitter(app.getTwitterConsumerKey(), app.getTwitterConsumerSecret(),
				app.getTwitterRequestUrl(), app.getTwitterAccessUrl(), app.getTwitterAuthorizeUrl(),
				app.getTwitterCallbackUrl());
		this.facebook = new Facebook(app.getFacebookAuthorizeUrl(), app.getFacebookAppId(), app.getFacebookCallbackUrl(), app.getFacebookConsumerKey(), app.getFacebookConsumerSecret());

		webView = (WebView) vg.findViewById(R.id.webOAuthView);
		// JavaScript is required for the script that onPageFinished injects to send the pin page
		// back.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CustomWebViewClient());
		// The name HTMLOUT must match window.HTMLOUT in the script injected by onPageFinished.
		webView.addJavascriptInterface(new PinCodeBridge(), "HTMLOUT");

		// For example, MODE 2 starts the Facebook flow, while a missing extra gives -1 and
		// cancels.
		mode = getIntent().getIntExtra(INTENT_ARG_MODE, -1);
		if (mode == MODE_TWITTER) {
			launchOAuthTwitter();
		} else if (mode == MODE_FACEBOOK) {
			launchOAuthFacebook();
		} else {
			// The view is still inflated and returned even though the activity is finishing.
			fActivity.setResult(Activity.RESULT_CANCELED);
			fActivity.finish();
		}
		return vg;
	}

	protected void launchOAuthFacebook() {

		try {
			String authUrl = facebook.getAuthorizeUrl();
			Log.d("WebOAuthActivity", "Facebook url=" + authUrl);
			webView.loadUrl(authUrl);
		} catch (Exception e) {
			onError(e);
		}
	}

	protected void launchOAuthTwitter() {
		try {
			String authUrl = twitter.getRequestToken(getActivity());
			Log.d("WebOAuthActivity", "url " + authUrl);
			webView.loadUrl(authUrl);
			Log.d("WebOAuthActivity", "twitter url=" + authUrl);
		} catch (Exception e) {
			onError(e);
		}
	}

	/**
	 * url is either a callback URL from onLoadResource or, in Twitter pin mode, the pin itself
	 * from processTwitterPinCode. The activity is finished on every path.
	 */
	protected void processResult(String url) {
		Intent intent = new Intent();
		intent.putExtra(INTENT_ARG_MODE, mode);
		if (mode == MODE_FACEBOOK) {
			try {
				// The parsed Uri only feeds the log, because retrieveAccessToken receives the raw
				// URL.
				Uri uri = Uri.parse(url);
				Log.d("OAuth", "Facebook callback uri=" + uri);
				facebook.retrieveAccessToken(url);
				String token = facebook.getAccessToken();
				String userId = facebook.getUserId();
				Log.d("DD", "Facebook token received");
				Log.d("DD", "Facebook id=" + userId);

				intent.putExtra(INTENT_RESULT_TOKEN, token);
				intent.putExtra(INTENT_RESULT_USER_ID, userId);
				fActivity.setResult(Activity.RESULT_OK, intent);
			} catch (Exception e) {
				onError(e);
			}
		} else if (mode == MODE_TWITTER) {
			String code;
			// In callback mode the verifier is the query parameter named by
			// getVerifierQueryParameter. Uri.getQueryParameter returns null if that parameter is
			// absent.
			if (twitter.isInCallbackMode()) {
				Uri uri = Uri.parse(url);
				Log.d("OAuth", "Twitter callback uri=" + uri);
				code = uri.getQueryParameter(twitter.getVerifierQueryParameter());
				Log.d("OAuth", "Twitter oauth_verifier=" + code);
			} else {
				// In pin mode the caller already passes the extracted pin, so it is used as is.
				code = url;
				Log.d("OAuth", "Twitter pin code=" + code);
			}
			try {
				twitter.retrieveAccessToken(code);
				String token = twitter.getToken();
				String secret = twitter.getTokenSecret();
				String name = twitter.getScreenName();
				Log.d("OAuth", "Twitter token received");
				Log.d("OAuth", "Twitter secret received");
				Log.d("OAuth", "Twitter name=" + name);
				intent.putExtra(INTENT_RESULT_TOKEN, token);
				intent.putExtra(INTENT_RESULT_SECRET, secret);
				intent.putExtra(INTENT_RESULT_USER_ID, name);
				fActivity.setResult(Activity.RESULT_OK, intent);
			} catch (Exception e) {
				onError(e);
			}
		} else {
			fActivity.setResult(Activity.RESULT_CANCELED);
		}
		fActivity.finish();
	}

	/**
	 * Any failure ends the flow as RESULT_CANCELED, with no result extras.
	 */
	protected void onError(Exception e) {
		Log.e("OAuth", e.getMessage(), e);
		fActivity.setResult(Activity.RESULT_CANCELED);
		fActivity.finish();
	}

	public void processTwitterPinCode(String html) {
		try {
			// html is the page markup that the injected script wrapped in head tags.
			String pincode = twitter.retrievePinCode(html);
			processResult(pincode);
		} catch (Exception e) {
			Logger.getLogger("Twitter").log(Level.WARNING, "Error retrieving Twitter pin code", e);
			onError(e);
		}
	}
	
	/** Not a real intent but a cheap way to pass objects to fragments. */
    private Intent getIntent() {
        return intent;
    }

	/** What the pages' script can reach: only the pin code hand-over, not the fragment's methods. */
	private class PinCodeBridge {
		@JavascriptInterface
		public void processTwitterPinCode(String html) {
			WebOAuthFragment.this.processTwitterPinCode(html);
		}
	}

	private class CustomWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			// A Facebook callback is matched by prefix, while Twitter decides for itself. A match
			// is handed to processResult instead of being passed on to the default handling.
			if (url.startsWith(facebook.getCallbackUrl()) || twitter.isCallingCallbackUrl(url)) {
				Log.d("WebOAuthActivity", "blocked res url: " + url);
				processResult(url);
			} else {
				Log.d("WebOAuthActivity", "res url: " + url);
				super.onLoadResource(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// This fires only in pin mode, and only when the finished URL equals the authorize URL
			// ignoring case. A URL with anything extra appended does not match.
			if (!twitter.isInCallbackMode() && (url.compareToIgnoreCase(twitter.getAuthorizeUrl()) == 0)) {
				Log.d("WebOAuthActivity", "page finished " + url);
				// The script reads the html element's innerHTML and passes it, wrapped in head
				// tags, to PinCodeBridge.processTwitterPinCode.
				webView.loadUrl("javascript:window.HTMLOUT.processTwitterPinCode('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every navigation inside this WebView,
			// where onLoadResource can still see the callback.
			webView.loadUrl(url);
			return true;
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

}
