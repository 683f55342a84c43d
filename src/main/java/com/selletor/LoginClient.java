/*
 * Performs a form login on a background thread and keeps the session cookies in a reusable HTTP
 * client. start stores the callback and launches a thread that runs login. login first GETs the
 * login URL so the server sets a csrftoken cookie, then POSTs the username, password and that
 * token as a UTF-8 form. The result lands in loggedIn or loginError, and the callback then runs on
 * that same thread unless cancelled is set. The authenticated client is available through
 * getClient, or cloned with copyClient.
 */
package com.selletor;
import com.google.common.collect.Lists; import org.slf4j.Logger; import org.slf4j.LoggerFactory;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/** Logs in to the configured login page with a username, password and CSRF token. */
public class LoginClient {
	/**
	 * Kinds of failure written to loginError: COULD_NOT_VERIFY for a rejected login, HTTP_ERROR
	 * when the host cannot be connected, SERVER_ERROR for other I/O errors, and LOGIN_PAGE_FAILURE
	 * when no token could be obtained.
	 */
	public enum LoginError
	{
		COULD_NOT_VERIFY,
		HTTP_ERROR,
		SERVER_ERROR,
		LOGIN_PAGE_FAILURE
	}
	
	private static final Logger LOG = LoggerFactory.getLogger(LoginClient.class);
	
	private final DefaultHttpClient httpClient;
	private final String username;
	private final String password;
	
	private boolean loggedIn;
	private LoginError loginError;
	private boolean cancelled;
	private final ServerUrls settings;
	private Runnable callback;
	
	public LoginClient(String username, String password, ServerUrls settings)
	{
		this(username, password, createClient(), settings);
	}
	
	public LoginClient(String username, String password, DefaultHttpClient httpClient, ServerUrls settings)
	{
		this.username = username;
		this.password = password;
		this.httpClient = httpClient;
		this.loggedIn = false;
		this.cancelled = false;
		this.settings = settings;
	}
	
	/**
	 * Redirects are off, so a redirect reply is seen as it is rather than followed, and connect
	 * and read timeouts are each 60000 ms. Every request also gets an X-WFS-VERSION header, built
	 * from RuntimeConfig at send time.
	 */
	private static DefaultHttpClient createClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
      		public void process(final HttpRequest request, final HttpContext context) 
      				throws HttpException, IOException {
      			RuntimeConfig.Value<String> versionString = RuntimeConfig.demoappVersion.get();
      			request.addHeader("X-WFS-VERSION",
      					versionString.hasOverride ? " (really 9)" : versionString.value);
      		}
      	});
		return httpClient;
	}
	
	public void start(Runnable callback)
	{
		this.callback = callback;
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				login();
			}
		}, "LoginThread");
		// A runtime exception from login ends here, in which case loginError is not set and the
		// callback never runs.
		thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable e)
			{
				LOG.error("Uncaught exception:", e);
				ErrorUtil.report(e);
			}
		});
		thread.start();
	}
	
	/** True if the login process has succeeded */
	public boolean isLoggedIn()
	{
		return this.loggedIn;
	}
	
	public DefaultHttpClient getClient()
	{
		return httpClient;
	}
	
	private void login()
	{
		try
		{
			String csrfToken = fetchCsrfToken();
			
			HttpPost post = new HttpPost(settings.loginUrl);
			List<BasicNameValuePair> nameValuePairs = Lists.newArrayList();
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("csrfmiddlewaretoken", csrfToken));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse loginResponse = httpClient.execute(post);
			LOG.info("Login post status: " + loginResponse.getStatusLine());
			String body = EntityUtils.toString(loginResponse.getEntity());
			// Success is judged only by the body not containing the text Login failed; the status
			// code is only logged.
			if (!body.contains("Login failed"))
			{
				loggedIn = true;
			}
			else
			{
				LOG.error("Login into {} failed ({}): {}",
						new Object[] {settings.loginUrl, loginResponse.getStatusLine().getStatusCode(),
						body});
				loginError = LoginError.COULD_NOT_VERIFY;
			}
		}
		catch (HttpHostConnectException e)
		{
			// This catch must come before the IOException one because HttpHostConnectException is
			// a subclass of IOException.
			LOG.error("Login failure into " + settings.loginUrl + ": ", e);
			loginError = LoginError.HTTP_ERROR;
		}
		catch (IOException e)
		{
			LOG.error("Login failure into " + settings.loginUrl + ": ", e);
			loginError = LoginError.SERVER_ERROR;
		}
		catch (LoginPageException e)
		{
			LOG.error("Login failure into " + settings.loginUrl + ": ", e);
			loginError = LoginError.LOGIN_PAGE_FAILURE;
		}
		// The cancelled check and the callback run under this object's lock, so code that sets
		// cancelled while holding the lock can be sure the callback will not start afterwards.
		synchronized (this)
		{
			if (cancelled)
			{
				LOG.info("Login was cancelled, not invoking callback.");
			}
			else
			{
				callback.run();
			}
		}
	}
	
	/**
	 * Accepts 200 through 399. Since redirects are not followed, a 302 from the login page passes,
	 * while a 404 or 500 fails.
	 */
	private static boolean isSuccessStatus(int code) {
		return code >= 200 && code < 400;
	}
	
	static class LoginPageException extends Exception
	{
		private LoginPageException() {}
	}

	private String fetchCsrfToken() throws LoginPageException, IOException
	{
		LOG.info("login page is " + settings.loginUrl);
		HttpGet get = new HttpGet(settings.loginUrl);
		HttpResponse loginPage = httpClient.execute(get);
		StatusLine loginPageStatus = loginPage.getStatusLine();
		if (!isSuccessStatus(loginPageStatus.getStatusCode())) {
			LOG.error("Invalid response for login page: " + loginPageStatus);
			throw new LoginPageException();
		}
		LOG.debug("Initial login request status: " + loginPageStatus);
		String loginPageText = EntityUtils.toString(loginPage.getEntity());
		// The GET above leaves the server's cookies in the client's store. The first cookie named
		// csrftoken supplies the token; a page without one is logged and treated as a login-page
		// failure.
		for (Cookie cookie : httpClient.getCookieStore().getCookies())
		{
			if (cookie.getName().equals("csrftoken"))
			{
				return cookie.getValue();
			}
		}
		LOG.error("Missing csrftoken from the login page.  " +
				"Probably a captive portal.  Looks like: {}",
				loginPageText);
		throw new LoginPageException();
	}
	
	/**
	 * Builds a fresh client with the same settings and adds each cookie from the source store. It
	 * then replaces createClient's own interceptor with the source's request and response
	 * interceptors in their original order, so the header is not added twice.
	 */
	public static DefaultHttpClient copyClient(DefaultHttpClient from)
	{
		List<Cookie> cookies = from.getCookieStore().getCookies();
		DefaultHttpClient to = createClient();
		for (Cookie c : cookies)
		{
			to.getCookieStore().addCookie(c);
		}
		// Clear existing interceptors
		to.clearRequestInterceptors();
		to.clearResponseInterceptors();
		// Add interceptors from old client
		for (int i = 0; i < from.getRequestInterceptorCount(); i++)
		{
			to.addRequestInterceptor(from.getRequestInterceptor(i));
		}
		for (int i = 0; i < from.getResponseInterceptorCount(); i++)
		{
			to.addResponseInterceptor(from.getResponseInterceptor(i));
		}
		return to;
	}
}
