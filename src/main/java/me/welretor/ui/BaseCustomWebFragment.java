package me.welretor.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import me.welretor.R;

/**
 * This is an abstract class which extends BaseFragment and contains methods that should be implemented by every other
 * class that extends this class. This class takes care of loading the webview and listening for events. The functions
 * getJavaScriptInterfaceName, getJavascriptInterFace, getUrltoLoad and getJavaScriptFunctionToLoad should be implemented
 * by the classes deriving BasecustomWebFragment
 * 
 */
public abstract class BaseCustomWebFragment extends BaseFragment {

  private static boolean CLEAR_CACHE_ON_LOAD = false;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  private View mLoadingSpinner;
  private WebView mWebView;

  /**
   * Hides the page behind the spinner while a URL loads, then shows it and runs the subclass's
   * script once loading ends.
   */
  private WebViewClient mWebViewClient = new WebViewClient() {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);

      mLoadingSpinner.setVisibility(View.VISIBLE);
      mWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      mLoadingSpinner.setVisibility(View.GONE);
      mWebView.setVisibility(View.VISIBLE);
      // This runs after every finished page load, including later navigations, so the script from
      // getJavaScriptFunctionToLoad may run more than once.
      mWebView.loadUrl(getJavaScriptFunctionToLoad());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      Log.e("dd", "Error " + errorCode + ": " + description);
      // The error is both logged and shown to the user as a long toast, and then the default
      // handling still runs.
      Toast.makeText(view.getContext(), "Error " + errorCode + ": " + description, Toast.LENGTH_LONG).show();
      super.onReceivedError(view, errorCode, description, failingUrl);
    }
  };

  private WebChromeClient mWebChromeClient = new WebChromeClient() {
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
      Log.i("dd", "JS Console message: (" + sourceID + ": " + lineNumber + ") " + message);
    }
  };

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the view containing the webview
    ViewGroup v = (ViewGroup) inflater.inflate(R.layout.venue_map_webview, null);
    ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    v.setLayoutParams(p);
    mLoadingSpinner = v.findViewById(R.id.loading_spinner);
    mWebView = (WebView) v.findViewById(R.id.webview);
    mWebView.setWebChromeClient(mWebChromeClient);
    mWebView.setWebViewClient(mWebViewClient);
    // Setup is posted to the WebView's queue, so it runs after onCreateView has returned and the
    // view is attached.
    mWebView.post(new Runnable() {
      @Override
      public void run() {
        // Clear the webview cache before loading when enabled
        if (CLEAR_CACHE_ON_LOAD) {
          // Passing true also removes cached files on disk, not only the in-memory cache.
          mWebView.clearCache(true);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        mWebView.addJavascriptInterface(getJavascriptInterFace(), getJavaScriptInterfaceName());

        // JavaScript and the interface are set before this load so the first page's scripts run
        // and reach it.
        mWebView.loadUrl(getUrltoLoad());
      }
    });
    return v;
  }

  /**
   * Null until onCreateView has run.
   */
  protected WebView getWebView() {
    return mWebView;
  }

  /**
   * Name under which the object from getJavascriptInterFace is exposed to page scripts.
   */
  protected abstract String getJavaScriptInterfaceName();

  /*
   * returns the url that needs to be loaded in the webview
   */

  protected abstract String getUrltoLoad();

  protected abstract Object getJavascriptInterFace();

  /*
   * returns the Javascript function that needs to be executed on page load ex. <code>return "javascript:loadValues()";</code>
   */

  protected abstract String getJavaScriptFunctionToLoad();

}
