/*
 * Builds, authenticates and sends HTTP GET and POST requests, then turns their bodies into parsed
 * Response objects. Each request is authenticated in one of two ways: an OAuth signature when
 * useOAuth is set, or a plain SecretKey query parameter otherwise. The OAuth path uses either the
 * app key pair or the bundle pair, chosen by isSignWithBundleKey, plus the user token when a
 * userId is set. The setters have to run before a request, because getStream and postStream read
 * those fields on every call. The parser-taking doGet and doPost pass the stream to parse, which
 * throws ResponseException for unsuccessful responses.
 */
package me.welretor.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import me.welretor.api.impl.base.Response;
import me.welretor.api.services.IRequestExecutor;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.AuthorizationHeaderSigningStrategy;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequestExecutor implements IRequestExecutor{
	private static final Logger			LOG = Logger.getLogger("me.welretor.api.ServiceProvider");
	/**
	 * The app pair is the default OAuth consumer and also supplies the SecretKey value when OAuth
	 * is off; with bundle signing, appKey is sent as applicationid.
	 */
	private String appKey;
	private String secretKey;
	/**
	 * Used as the OAuth token and token secret only when userId is non-null; the SecretKey path
	 * ignores them.
	 */
	private String userId;
	private String userPassword;
	
	private String bundleId;
	private String bundleKey;
	/**
	 * False by default; when true, OAuth signing uses the bundle pair as the consumer instead of
	 * the app pair.
	 */
	private boolean isSignWithBundleKey;

	/**
	 * False by default, so requests carry a SecretKey query parameter until setUseOAuth(true) is
	 * called.
	 */
	private boolean useOAuth;
	
	public RequestExecutor(String appKey, String secretKey) {
		super();
		// Only the app pair is set here; the user, bundle and mode fields stay null or false until
		// their setters run.
		this.appKey = appKey;
		this.secretKey = secretKey;
	}

	/**
	 * Sets the use OAuth.
	 */
	public void setUseOAuth(boolean useOAuth) {
		this.useOAuth = useOAuth;
	}
	
	/**
	 * if set to use OAuth or Secret key.
	 */
	public boolean isUseOAuth() {
		return useOAuth;
	}
	
	/**
	 * Checks if is sign with bundle key.
	 */
	public boolean isSignWithBundleKey() {
		return isSignWithBundleKey;
	}
	
	/* (non-Javadoc)
	 * @see me.welretor.api.IServiceProvider#setSignWithBundle(boolean)
	 */
	public void setSignWithBundle(boolean isSignWithBundleKey) {
		this.isSignWithBundleKey = isSignWithBundleKey;
	}

	/* (non-Javadoc)
	 * @see me.welretor.api.IServiceProvider#setCredentials(java.lang.String, java.lang.String)
	 */
	public void setCredentials(String id, String password) {
		this.userId = id;
		this.userPassword = password;
	}
	
	/* (non-Javadoc)
	 * @see me.welretor.api.IServiceProvider#setBundleCredentials(java.lang.String, java.lang.String)
	 */
	public void setBundleCredentials(String bundleId, String bundleKey) {
		this.bundleId = bundleId;
		this.bundleKey = bundleKey;
		LOG.log(Level.FINE, "Setting bundle credentials bundleId={0}.", new Object[]{bundleId});
	}
	
	protected <V> Response<V> parse(IResponseParser<V> parser, InputStream is) throws ResponseException {
		Response<V> response = parser.parse(is);
		
		LOG.info("Parser isSucess="+response.isSuccess()+" response="+response.getMessage()+" value="+response.getValue()+".");
		// Converts an unsuccessful parse result into a ResponseException carrying its message and
		// error code, so callers only ever receive successful responses.
		if(!response.isSuccess()){
			throw new ResponseException(response.getMessage(), response.getErrorCode());
		}
		return response;
	}
	
	public InputStream doPost(String url, String data) throws ResponseException{
		long timeBeginning = System.currentTimeMillis();

		// Returns the raw, unparsed response stream; only the elapsed call time is logged.
		InputStream is = postStream(url, data);
		
		long timeAfterCall = System.currentTimeMillis();
		LOG.finest("POST (url="+url+") in "+(timeAfterCall - timeBeginning)+"ms");

		return is;
	}

	@Override
	public <V> Response<V> doPost(IResponseParser<V> parser, String url, String data) throws ResponseException {
		long timeBeginning = System.currentTimeMillis();
		
		InputStream is = postStream(url, data);
		
		long timeAfterCall = System.currentTimeMillis();
		LOG.finest("POST (url="+url+") in "+(timeAfterCall - timeBeginning)+"ms");
		
		// The timing is logged in three parts: network time before parsing, parse time after it,
		// and the total last.
		Response<V> response = parse(parser, is);
		
		long timeAfterParsing = System.currentTimeMillis();
		LOG.finest("Parsing (url="+url+") in "+(timeAfterParsing - timeAfterCall)+"ms");

		LOG.finest("Do POST (url="+url+") in "+(timeAfterParsing - timeBeginning)+"ms");
		
		return response;
	}
	
	
	
	public String read(InputStream is) throws ResponseException {
		StringBuilder	result = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String s;
			// readLine strips line terminators, so lines are joined with no separator: a body of
			// "a", newline, "b" comes back as "ab".
			while ((s = in.readLine()) != null) {
				result.append(s);
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any read failure, whether I/O or decoding, is rethrown as a ResponseException with
			// the cause's message.
			throw new ResponseException("Error in read " + ex.getMessage());
		}
		return result.substring(0);		
	}
	
	public InputStream doGet(String url) throws ResponseException{
		long timeBeginning = System.currentTimeMillis();

		InputStream is = getStream(url);
		
		long timeAfterCall = System.currentTimeMillis();
		LOG.finest("GET (url="+url+") in "+(timeAfterCall - timeBeginning)+"ms");

		return is;
	}

	@Override
	public <V> Response<V> doGet(IResponseParser<V> parser, String url) throws ResponseException{
		long timeBeginning = System.currentTimeMillis();

		InputStream is = getStream(url);
		
		long timeAfterCall = System.currentTimeMillis();
		LOG.finest("GET (url="+url+") in "+(timeAfterCall - timeBeginning)+"ms");
		
		Response<V> response = parse(parser, is);
		
		long timeAfterParsing = System.currentTimeMillis();
		LOG.finest("Parsing (url="+url+") in "+(timeAfterParsing - timeAfterCall)+"ms");

		LOG.finest("Do GET (url="+url+") in "+(timeAfterParsing - timeBeginning)+"ms");
		
		return response;
	}
	
	
	
	protected InputStream postStream(String strUrl, String data) throws ResponseException {
		try {
			HttpPost request;
			if (useOAuth) {
				// Captures the URL-encoded signature from the signing strategy below, so that the
				// signature can be placed in the query string of the request that is actually
				// sent.
				final StringBuilder signatureBuilder = new StringBuilder();
				
				OAuthConsumer consumer;
				// if needed to use the bundle credentials
				if(isSignWithBundleKey()){
					// With the bundle pair as consumer, the URL is marked with isbundlecredentials
					// and, when present, the app's applicationid.
					consumer = new CommonsHttpOAuthConsumer(bundleId, bundleKey);
					strUrl += "&isbundlecredentials=1";
					if(appKey != null){
						strUrl += "&applicationid="+ appKey;
					}
				}
				else{
					consumer = new CommonsHttpOAuthConsumer(appKey, secretKey);
				}

				// if user credentials are available use them
				if(userId != null){
					consumer.setTokenWithSecret(userId, userPassword);
				}

				// The strategy still builds the Authorization header through super, but first
				// records "oauth_signature=" followed by the encoded signature.
				consumer.setSigningStrategy(new AuthorizationHeaderSigningStrategy() {
					@Override
					public String writeSignature(String signature, HttpRequest request, HttpParameters requestParameters) {
						try {
							signatureBuilder.append("oauth_signature=").append(URLEncoder.encode(signature, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}

						return super.writeSignature(signature, request, requestParameters);
					}
				});
				HttpPost signedRequest = new HttpPost(strUrl);
				// Signing this throwaway request fills signatureBuilder and the consumer's request
				// parameters; the request actually sent is built after this.
				consumer.sign(signedRequest);
				// The new URL is the part before any '?', then a separator, the signature, and
				// each parameter the consumer collected, each joined with '&'.
				StringBuilder paramBuilder = new StringBuilder(strUrl.split("\\?")[0]);
				if (!paramBuilder.toString().contains("?")) {
					paramBuilder.append("?");				
				}
				else {
					paramBuilder.append("&");
				}
				paramBuilder.append(signatureBuilder);
				HttpParameters params = consumer.getRequestParameters();
				for (String key : params.keySet()) {
					paramBuilder.append("&");
					paramBuilder.append(params.getAsQueryString(key));
				}
				
				// The sent request carries its OAuth data only in the query string; the
				// Authorization header went onto signedRequest, which is not sent.
				request = new HttpPost(paramBuilder.toString());
			}
			else {
				String[] urlParts = strUrl.split("\\?");
				strUrl = urlParts[0];
				if (urlParts.length == 1) {
					request = new HttpPost(strUrl + "?SecretKey=" + secretKey);
				}
				else {
					request = new HttpPost(strUrl + "?SecretKey=" + secretKey + "&" + urlParts[1]);
				}
			}
			
			request.addHeader("Content-Type", "text/xml");
			// The body is the data string encoded as UTF-8 and written when the client sends the
			// request, labelled as text/xml.
			HttpEntity entity = new EntityTemplate(new ContentProducer() {
				public void writeTo(final OutputStream outstream) throws IOException {
					Writer writer = new OutputStreamWriter(outstream, "UTF-8");
					writer.write(data.toCharArray());
					writer.flush();
				} 
			});
			
			request.setEntity(entity);
			
			LOG.info("POST "+strUrl);
			
			// Returns the response body stream without checking the HTTP status, so error bodies
			// still reach the parser.
			return new DefaultHttpClient().execute(request).getEntity().getContent();

		} catch (IOException ioe) {
			ioe.printStackTrace();
			// Network-level failures are reported here; every other failure, including signing
			// errors, is reported by the next branch together with the URL.
			throw new ResponseException("Error connecting to server (" + ioe.getMessage() + ")!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new ResponseException("Error in POST: " + e.getMessage() + " (url=" + strUrl + ")");
		}
	}

	/**
	 * @throws ResponseException
	 *             can be thrown if read was unsuccessful
	 */
	protected InputStream getStream(String strUrl) throws ResponseException {
		try {
			HttpGet request;
			if (useOAuth) {
				OAuthConsumer consumer;
				// if needed to use the bundle credentials
				if(isSignWithBundleKey()){
					consumer = new CommonsHttpOAuthConsumer(bundleId, bundleKey);
					// Adds the same bundle markers as postStream before signing, so those
					// parameters are covered by the signature.
					strUrl = strUrl + "&isbundlecredentials=1";
					if(appKey != null){
						strUrl = strUrl + "&applicationid="+ appKey;
					}
				}
				else{
					consumer = new CommonsHttpOAuthConsumer(appKey, secretKey);
				}

				// if user credentials are available use them
				if(userId != null){
					consumer.setTokenWithSecret(userId, userPassword);
				}

				// sign(String) returns the URL with the OAuth parameters added to its query
				// string, so the GET request needs no header handling.
				strUrl = consumer.sign(strUrl);
				request = new HttpGet(strUrl);
			}
			else {
				// Uses the same SecretKey rewrite as postStream: SecretKey comes first, followed
				// by any original query.
				String[] urlParts = strUrl.split("\\?");
				strUrl = urlParts[0];
				if (urlParts.length == 1) {
					request = new HttpGet(strUrl + "?SecretKey=" + secretKey);
				}
				else {
					request = new HttpGet(strUrl + "?SecretKey=" + secretKey + "&" + urlParts[1]);
				}
			}

			// Requests gzip; the body is decompressed below only when the response's
			// Content-Encoding says gzip, compared case-insensitively.
			request.addHeader("Accept-Encoding", "gzip");
					
			LOG.info("GET "+strUrl);
			
			HttpClient httpClient = new DefaultHttpClient();
	        HttpResponse httpResp = httpClient.execute(request);     
	        
			// check for gzip encoding
			InputStream in;
			Header header = httpResp.getEntity().getContentEncoding();
			
			if (header !=null && header.getValue().equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(httpResp.getEntity().getContent());
			}
			else {
				in = httpResp.getEntity().getContent();
			}
			
			return in;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new ResponseException("Error connecting to server (" + ioe.getMessage() + ")!");
		} catch (Exception e) {
			e.printStackTrace();
			throw new ResponseException("Error in GET: " + e.getMessage() + " (url=" + strUrl + ")");
		}
	}
	
	/**
	 * Sign with o auth.
	 */
	public String signWithOAuth(String url){
		// Always signs with the bundle pair, whatever isSignWithBundleKey holds, and adds the user
		// token when a userId is set.
		OAuthConsumer consumer = new CommonsHttpOAuthConsumer(bundleId, bundleKey);

		// Picks the separator so the marker is added correctly: "/x" becomes
		// "/x?isbundlecredentials=1", while "/x?a=1" becomes "/x?a=1&isbundlecredentials=1".
		if(url.contains("?")){
			url += "&isbundlecredentials=1";
		}
		else{
			url += "?isbundlecredentials=1";
		}
		
		if(appKey != null){		
			url += "&applicationid="+ appKey;
		}
		
		if(userId != null){
			consumer.setTokenWithSecret(userId, userPassword);
		}
				
		// A signing failure is only printed, and the URL is then returned with the bundle
		// parameters added but without a signature.
		try {
			url = consumer.sign(url);
		} catch (OAuthMessageSignerException e) {
			e.printStackTrace();
		} catch (OAuthExpectationFailedException e) {
			e.printStackTrace();
		} catch (OAuthCommunicationException e) {
			e.printStackTrace();
		} 
		
		return url;
	}
}
