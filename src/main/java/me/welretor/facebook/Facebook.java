/*
 * Runs a browser login in three steps. The constructor fills in the authorize URL template,
 * retrieveAccessToken cuts the token out of the redirect URL fragment, and getUserId sends that
 * token to the Graph API me endpoint to read the user's id. The calls must come in that order,
 * because getUserId reads the token field that retrieveAccessToken sets. The request runs on an
 * AsyncTask, but getUserId waits for it, so the calling thread blocks until it ends.
 */
package me.welretor.facebook;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Facebook {
	
	private String facebookConsumerKey;
	private String facebookConsumerSecret;
	private String facebookApplicationId;
	private String callbackUrl;
	private String authorizeUrl;
	private String accessToken;
	private String userPartnerId;


	public Facebook(String authorizeUrl, String facebookApplicationId,
			String callbackUrl, String facebookConsumerKey,
			String facebookConsumerSecret) {
		super();
		this.facebookApplicationId = facebookApplicationId;
		this.callbackUrl = callbackUrl;
		this.facebookConsumerKey = facebookConsumerKey;
		this.facebookConsumerSecret = facebookConsumerSecret;

		// The template takes the application id for its first %s and the callback URL for its
		// second: "%s/%s" with 123 and cb gives 123/cb.
		this.authorizeUrl = String.format(authorizeUrl, this.facebookApplicationId, this.callbackUrl);
	}

	public String getFacebookConsumerKey() {
		return facebookConsumerKey;
	}

	public String getFacebookConsumerSecret() {
		return facebookConsumerSecret;
		}

	
	public String getAuthorizeUrl() {
		return authorizeUrl;
	}



	public String getCallbackUrl() {
		return callbackUrl;
	}

	/**
	 * Keeps the value of the first key=value pair after the '#': for
	 * cb#access_token=abc&expires_in=60 the token is abc. A URL with no '#', or with no '=' in
	 * that first pair, throws ArrayIndexOutOfBoundsException.
	 */
	public void retrieveAccessToken(String callbackCallingUrl) {
		// parse access_token=FB_ACCESS_TOKEN&...
		String[] urlFragment = callbackCallingUrl.split("#");
		String accessTokenHash = urlFragment[1];		
		String[] accessTokenHashFragment = accessTokenHash.split("&");
		String accessTokenPair = accessTokenHashFragment[0];
		String[] accessTokenFragment = accessTokenPair.split("=");
		String accessToken = accessTokenFragment[1];
	
		this.accessToken =  accessToken; 
	}

	public String getAccessToken() {
		return accessToken;
	}
	

	public String getUserId() {
		
		// A system property can replace the base URL. The token is appended as it is, so a call
		// before retrieveAccessToken sends the text null.
		String verifyUrl = System.getProperty("facebook.verify_url", "https://graph.facebook.com/me?access_token=") + this.accessToken;
		String id = null;

		try
		{
			AsyncTask<String, ?, String> task = new FaceBookUserIdTask().execute(verifyUrl);
			// get() blocks until doInBackground returns; an interruption or a task failure is
			// logged and null is returned.
			id = task.get();
		} 
		catch (InterruptedException e) 		
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING,"Error retrieving id.", e);
		} 
		catch (ExecutionException e) 
		{
			Logger.getLogger(getClass().getName()).log(Level.WARNING,"Error retrieving id.", e);
		}
		
		return id;
	}
	
	
	class FaceBookUserIdTask extends AsyncTask<String, Void, String> 
	{
	     private Exception exception;
	     
	     protected String doInBackground(String... urls) 
	     {

	    	 String id = null;
	    	 try
	    	 {
		    	HttpGet request = new HttpGet(urls[0]);
		        HttpClient client = new DefaultHttpClient();
		        HttpResponse response = client.execute(request);
		        
		        
		        InputStream responseStream = response.getEntity().getContent();
		        Gson gson = new Gson();
		        PartnerUser partnerUser = gson.fromJson(new InputStreamReader(responseStream),PartnerUser.class);
		        // Any failure from the request through JSON parsing is logged and leaves id null.
		        id = partnerUser.id;
	    	 }
	    	 catch(Exception ex)
	    	 {
	    		 Logger.getLogger(getClass().getName()).log(Level.WARNING,"Error retrieving id.", ex);
	    	 }
	    	 
	         return id;
	     }

	     /**
	      * The result is read through get() in getUserId, so nothing is done with it here.
	      */
	     protected void onPostExecute(String acc) 
	     {

	     }
	}


	// Only the id of the Graph API "me" response is read.
	public static class PartnerUser
	{
		 /**
		  * Gson fills this field by reflection from the JSON key id; it stays null if the key is
		  * absent.
		  */
		 String id;
	
	}
	
}
