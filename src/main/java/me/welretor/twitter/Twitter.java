/*
 * Wraps a signpost OAuth consumer and provider for the Twitter authorization flow. The calls must
 * come in order on one object. getRequestToken fetches the request token on an AsyncTask, waits
 * for it, and returns the URL to show the user. The caller then detects the callback URL with
 * isCallingCallbackUrl, or scrapes a PIN with retrievePinCode, and passes the verifier to
 * retrieveAccessToken. That step stores the access token in the consumer, where getToken,
 * getTokenSecret and getScreenName read it. An empty callback selects the out-of-band PIN flow.
 */
package me.welretor.twitter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Class provides convenience functions for authorizing the twitter application.
 */
public class Twitter {

    /**
     * Gson fills these fields by matching their names to the keys of the credentials JSON; other
     * keys are ignored.
     */
    public  static class PartnerUser{
        String name;
        String screen_name;
    }

    /**
     * Runs the request-token call off the calling thread. It returns the URL signpost produces, or
     * null when the call fails.
     */
    class TwitterRequestTokenTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... urls) {
            String ret;

            try {
                // Without a callback, "oob" asks the provider for the PIN flow, where the user
                // copies a code shown on the page.
                ret = isInCallbackMode() ? provider.retrieveRequestToken(consumer, callbackUrl) : provider
                        .retrieveRequestToken(consumer, "oob");
            } catch (Exception e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, "Error retrieving token.", e);
                ret = null;
            }
            return ret;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String id) {

        }
    }

    private Context context;
    private CommonsHttpOAuthConsumer consumer;
    private CommonsHttpOAuthProvider provider;
    private String id;

    private String authorizeUrl;

    private String callbackUrl;

    public Twitter(String consumerKey, String consumerSecret, String requestUrl, String accessUrl, String authorizeUrl,
            String callbackUrl) {
        this.authorizeUrl = authorizeUrl;
        // An empty callback counts as none, which switches the object into PIN mode.
        this.callbackUrl = callbackUrl == null || "".equals(callbackUrl) ? null : callbackUrl;
        System.out.println("Twitter.Twitter() callbackURL='" + this.callbackUrl + "'");

        consumer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        provider = new CommonsHttpOAuthProvider(requestUrl, accessUrl, authorizeUrl);
    }

    public String getAuthorizeUrl() {
        return authorizeUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public boolean isInCallbackMode() {
        return callbackUrl != null;
    }

    /**
     * Implements a method allowing the view that displays the twitter
     * authorization page to intercept the callback url that twitter will use to
     * end its oauth-style authorization process.
     *
     * @param url
     * @return
     */
    public boolean isCallingCallbackUrl(final String url) {
        // A URL that begins with the callback and carries both oauth_token and oauth_verifier
        // returns true. In PIN mode the result is always false.
        return isInCallbackMode() && url.startsWith(callbackUrl) && url.contains("oauth_token")
                && url.contains("oauth_verifier");
    }

    public String getRequestToken(final Context context) {
        this.context=context;
        try {
            // get() blocks until the background task ends, so the caller receives the URL
            // synchronously. If waiting is interrupted or fails, id keeps its earlier value.
            id = new TwitterRequestTokenTask().execute().get();
        } catch (InterruptedException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "Error retrieving token.", e);
        } catch (ExecutionException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "Error retrieving token.", e);
        }
        Log.d("DD","tw is " +id);
        return id;
    }

    public String getVerifierQueryParameter() {
        return "oauth_verifier";
    }

    public void retrieveAccessToken(String pinCode) {
        try {
            // Must follow getRequestToken on the same object, since the consumer and provider hold
            // the request token. On success the consumer holds the access token; failures are only
            // logged.
            provider.retrieveAccessToken(consumer, pinCode);
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "Error retrieving token.", e);
        }
    }

    public String getToken() {
        return consumer.getToken();
    }

    public String getTokenSecret() {
        return consumer.getTokenSecret();
    }

    public String getScreenName() {
        String screen_name;

        // The verify URL can be overridden through the twitter.verify_url system property.
        String verifyUrl = System.getProperty("twitter.verify_url", "https://api.twitter.com/1/account/verify_credentials.json");

        try {
            HttpGet request = new HttpGet(verifyUrl);
            // Signing uses the access token stored in the consumer, so this must run after
            // retrieveAccessToken. The request runs on the calling thread, and any failure yields
            // null.
            consumer.sign(request);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            InputStream in = response.getEntity().getContent();
            Gson gson = new Gson();
            PartnerUser partnerUser = gson.fromJson(new InputStreamReader(in),PartnerUser.class);
            screen_name = partnerUser.screen_name;

        } catch(Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "Error retrieving screen name.", e);
            screen_name=null;
        }
        return screen_name;

    }

    public String retrievePinCode(String htmlSource){
        String pin = null;
        Logger.getLogger("Twitter").fine("Process twitter pin code");
        System.out.println("WebOAuthActivity.processTwitterPinCode() " + htmlSource);

        String html = htmlSource;
        // First finds the element holding the code, then pulls the digits out of it. E.g. a code
        // element containing " 1234567 " gives "1234567". If the page has no such element, group()
        // throws IllegalStateException to the caller.
        Pattern pattern = Pattern.compile("<kbd aria-labelledby=\"code-desc\"><code>\\s*[0-9]+\\s*</code></kbd>");
        Matcher matcher = pattern.matcher(html);
        matcher.find();
        String match = matcher.group();
        Logger.getLogger("Twitter").fine("match " + match);
        pattern = Pattern.compile("[0-9]+");
        matcher = pattern.matcher(match);
        matcher.find();
        pin = matcher.group();
        Logger.getLogger("Twitter").fine("match " + pin);
        return pin;
    }
}
