/*
 * Runs an in-app browser sign-in for one of two services, chosen by an integer extra, and returns
 * the resulting credentials to the caller as an activity result. onCreate builds both service
 * helpers from the application's settings and loads the chosen service's authorize page in a
 * WebView. The WebView client checks each loaded resource for a callback URL. When Twitter uses no
 * callback, the client instead injects script that hands the page HTML back through the JavaScript
 * bridge so the pin code can be read. Both routes end in processResult, which fills the result
 * Intent and finishes; exceptions caught there are routed to onError, which finishes with
 * RESULT_CANCELED.
 */
package me.welretor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.logging.Level;
import java.util.logging.Logger;

import me.welretor.facebook.Facebook;
import me.welretor.twitter.Twitter;

public class WebOAuthActivity extends Activity {

	public static final String INTENT_ARG_MODE = "MODE";

	public static final String INTENT_RESULT_TOKEN = "TOKEN";
	public static final String INTENT_RESULT_SECRET = "SECRET";
	public static final String INTENT_RESULT_USER_ID = "USER_ID";

	public static final int MODE_TWITTER = 1;
	public static final int MODE_FACEBOOK = 2;

	private Twitter twitter;
	private Facebook facebook;
	private WebView webView;
	private int mode;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_oauth);

		WelreTorApplication app = (WelreTorApplication) this.getApplication();

		twitter = new Twitter(
				app.getTwitterConsumerKey(),
				app.getTwitterConsumerSecret(),
				app.getTwitterRequestUrl(),
				app.getTwitterAccessUrl(),
				app.getTwitterAuthorizeUrl(),
				app.getTwitterCallbackUrl());

		facebook = new Facebook(
				app.getFacebookAuthorizeUrl(),
				app.getFacebookAppId(),
				app.getFacebookCallbackUrl(),
				app.getFacebookConsumerKey(),
				app.getFacebookConsumerSecret());

		webView = (WebView) findViewById(R.id.webOAuthView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CustomWebViewClient());
		// Registers the bridge under the name "HTMLOUT", which is the object the script injected
		// in onPageFinished calls.
		webView.addJavascriptInterface(new PinCodeBridge(), "HTMLOUT");

		// The literal key matches INTENT_ARG_MODE; a missing extra yields -1, which falls through
		// to the cancel branch below.
		mode = getIntent().getIntExtra("MODE", -1);

		if (mode == MODE_TWITTER)
			launchOAuthTwitter();

		else if (mode == MODE_FACEBOOK)
			launchOAuthFacebook();

		else
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	protected void launchOAuthFacebook()
	{
		try
		{
			String url = facebook.getAuthorizeUrl();
			Log.d("WebOAuthActivity","Facebook url=" + url);

			webView.loadUrl(url);
		}
		catch (Exception e)
		{
			onError(e);
		}
	}

	protected void launchOAuthTwitter()
	{
		try
		{
			// The request-token step returns the authorize URL to load; any exception it throws
			// cancels the activity through onError.
			String url = twitter.getRequestToken(this);
			Log.d("WebOAuthActivity", url);

			webView.loadUrl(url);

			Log.d("WebOAuthActivity", "twitter url=" + url);
		}
		catch (Exception e)
		{
			onError(e);
		}
	}


	/**
	 * The result is a callback URL for Facebook or for Twitter in callback mode, or the bare pin
	 * code for Twitter without a callback. The mode is echoed back under INTENT_ARG_MODE, so the
	 * caller can tell which extras to read.
	 */
	protected void processResult(String result)
	{
		Intent intent = new Intent();
		intent.putExtra(INTENT_ARG_MODE, mode);

		if (mode == MODE_FACEBOOK)
		{
			try
			{
				Uri uri = Uri.parse(result);
				
				Log.d("OAuth", "Facebook callback uri=" + uri);

				facebook.retrieveAccessToken(result);
				
				String token = facebook.getAccessToken();
				String id = facebook.getUserId();
				
				Log.d("OAuth", "Facebook id=" + id);

				intent.putExtra(INTENT_RESULT_TOKEN, token);
				intent.putExtra(INTENT_RESULT_USER_ID, id);
				
				setResult(RESULT_OK, intent);
			}


			catch (Exception e)
			{
				onError(e);
			}
		}

		else if (mode == MODE_TWITTER)
		{
			String verifier;

			if (twitter.isInCallbackMode())
			{
				// Loaded through the callback URL: read the verifier from its query
				Uri uri = Uri.parse(result);
				Log.d("OAuth", "Twitter callback uri=" + uri);

				// If the callback URL lacks this query parameter, verifier is null and that null
				// is what reaches retrieveAccessToken.
				verifier = uri.getQueryParameter(twitter.getVerifierQueryParameter());
				Log.d("OAuth", "Twitter oauth_verifier=" + verifier);
			}

			else
			{
				// Without a callback URL the result is the pin code itself
				verifier = result;
				Log.d("OAuth", "Twitter pin code=" + verifier);
			}

			try
			{
				twitter.retrieveAccessToken(verifier);
				String token = twitter.getToken();
				String secret = twitter.getTokenSecret();
				String name = twitter.getScreenName();
				
				Log.d("OAuth", "Twitter name=" + name);

				intent.putExtra(INTENT_RESULT_TOKEN, token);
				intent.putExtra(INTENT_RESULT_SECRET, secret);
				// For Twitter the USER_ID extra carries the screen name, while for Facebook it
				// carries getUserId.
				intent.putExtra(INTENT_RESULT_USER_ID, name);

				setResult(RESULT_OK, intent);
			}


			catch (Exception e)
			{
				onError(e);
			}
		}

		else
		{
			setResult(RESULT_CANCELED);
		}

		finish();
	}

	protected void onError(Exception e)
	{
		Log.e("OAuth", e.getMessage(), e);
		setResult(RESULT_CANCELED);
		finish();
	}

	public void processTwitterPinCode(String html)
	{
		try
		{
			// Called from the page's JavaScript with its HTML, to read the Twitter pin code from it
			String pin = twitter.retrievePinCode(html);
			processResult(pin);
		}

		catch (Exception e)
		{
			Logger logger = Logger.getLogger("Twitter");
			logger.log(Level.WARNING, "Error retrieving Twitter pin code", e);
			onError(e);
		}
	}

	/**
	 * What the pages' script can reach: only the pin code hand-over, not the activity's methods.
	 */
	private class PinCodeBridge {

		@JavascriptInterface
		public void processTwitterPinCode(String html) {
			// Forwards to the activity method, so script reaches only this one entry point.
			WebOAuthActivity.this.processTwitterPinCode(html);
		}
	}

	private class CustomWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {

			// Facebook is matched by prefix of its callback URL, Twitter by its own check. A
			// matching resource goes to processResult instead of the default handling. This runs
			// for every resource the page loads, not just top-level pages.
			if (url.startsWith(facebook.getCallbackUrl()) || twitter.isCallingCallbackUrl(url)) {
				Log.d("WebOAuthActivity", "blocked res url: " + url);
				processResult(url);
			}

			else {

				Log.d("WebOAuthActivity", "res url: " + url);
				super.onLoadResource(view, url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (!twitter.isInCallbackMode())
			{
				// No callback URL is used, so the pin code has to be read from the authorization page
				if (url.compareToIgnoreCase(twitter.getAuthorizeUrl()) == 0)
				{
					// The Twitter authorization page has just been loaded, so attempt to automate the pin entry
					Log.d("WebOAuthActivity", "page finished " + url);
					webView.loadUrl("javascript:window.HTMLOUT.processTwitterPinCode(\'<head>\'+"
							+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every navigation is reloaded in this same WebView, and returning true stops the
			// default handling, so links never open outside the activity.
			webView.loadUrl(url);

			return true;
		}
	}
}
