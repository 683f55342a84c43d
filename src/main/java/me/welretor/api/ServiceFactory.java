/*
 * Builds IServiceProvider instances from a Properties configuration. The constructor reads the
 * endpoint URL, XML namespace, keys, OAuth flag and bundle credentials into fields once. Each
 * short create overload passes those fields to the seven-argument create, replacing at most one
 * value. That method sets up a RequestExecutor with the keys, OAuth and bundle settings, and a
 * ServiceInfo with the key, URL and namespace, then wraps both in a JsonServiceProvider.
 */
package me.welretor.api;

import java.util.Properties;

import me.welretor.api.impl.base.ServiceInfo;
import me.welretor.api.impl.json.JsonServiceProvider;

public class ServiceFactory {

	public static final String API_URL_PROPERTY = "api.url";
	public static final String API_NAMESPACE_XML_ATTR_PROPERTY = "api.namespace";
	public static final String APP_KEY_PROPERTY = "api.application_key";
	public static final String BUNDLE_ID = "api.bundle_id";
	public static final String BUNDLE_SECRET = "api.bundle_secret";
	public static final String SECRET_KEY_PROPERTY = "api.secret_key";
	public static final String USE_OAUTH_PROPERTY = "api.use_oauth";
	public static final String DATA_FORMAT_PROPERTY = "api.data_format";
	public static final String DATA_FORMAT_JSON = "json";
	public static final String DATA_FORMAT_XML = "xml";

	private final String API_URL;
	private final String API_NAMESPACE_XML_ATTR;
	private final String APP_BUNDLE_ID;
	private final String APP_BUNDLE_SECRET;
	private boolean IS_SIGN_WITH_BUNDLE;
	private final String SECRET_KEY;
	private final String APP_KEY;
	private final boolean USE_OAUTH;
	private final ServiceFormat serviceFormat;

	public ServiceFactory(Properties properties) {
		this(properties, null);
	}

	/**
	 * When a bundle id is configured, bundle signing is switched on and the application key comes
	 * from the appKey argument instead of the api.application_key property; through the
	 * one-argument constructor that key is null.
	 */
	public ServiceFactory(Properties properties, String appKey) {
		API_URL = properties.getProperty(API_URL_PROPERTY);
		API_NAMESPACE_XML_ATTR = properties.getProperty(API_NAMESPACE_XML_ATTR_PROPERTY);
		APP_BUNDLE_ID = properties.getProperty(BUNDLE_ID, null);
		APP_BUNDLE_SECRET = properties.getProperty(BUNDLE_SECRET, null);
		IS_SIGN_WITH_BUNDLE = false;
		SECRET_KEY = properties.getProperty(SECRET_KEY_PROPERTY);
		if(APP_BUNDLE_ID != null)
		{
			IS_SIGN_WITH_BUNDLE = true;
			APP_KEY = appKey;
		}
		else APP_KEY = properties.getProperty(APP_KEY_PROPERTY);
		// parseBoolean yields true only for "true" in any letter case, so a missing or misspelled
		// property gives false.
		USE_OAUTH = Boolean.parseBoolean(properties.getProperty(USE_OAUTH_PROPERTY));

		// Only the JSON data format is supported
		String dataFormat = properties.getProperty(DATA_FORMAT_PROPERTY);
		// A missing api.data_format makes compareToIgnoreCase throw NullPointerException; any
		// other value than json (case ignored), such as "XML", gives IllegalArgumentException.
		if(DATA_FORMAT_JSON.compareToIgnoreCase(dataFormat) != 0) {
			throw new IllegalArgumentException("Unknown data format '" + dataFormat + "'");
		}
		serviceFormat = ServiceFormat.JSON;
	}

	public IServiceProvider create(){
		return create(API_URL, API_NAMESPACE_XML_ATTR, APP_KEY, SECRET_KEY, serviceFormat, USE_OAUTH, IS_SIGN_WITH_BUNDLE);
	}

	public IServiceProvider create(ServiceFormat serviceFormat){
		return create(API_URL, API_NAMESPACE_XML_ATTR, APP_KEY, SECRET_KEY, serviceFormat, USE_OAUTH, IS_SIGN_WITH_BUNDLE);
	}

	public IServiceProvider create(boolean useOAuth){
		return create(API_URL, API_NAMESPACE_XML_ATTR, APP_KEY, SECRET_KEY, serviceFormat, useOAuth, IS_SIGN_WITH_BUNDLE);
	}

	public IServiceProvider create(String appKey){
		return create(API_URL, API_NAMESPACE_XML_ATTR, appKey, SECRET_KEY, serviceFormat, USE_OAUTH, IS_SIGN_WITH_BUNDLE);
	}

	/**
	 * The serviceFormat argument is not read, so a JsonServiceProvider is built in every case. The
	 * bundle id and secret always come from this factory's fields, not from the arguments.
	 */
	public IServiceProvider create(String apiUrl, String apiNamespaceXmlUrl, String appKey, String secretKey, ServiceFormat serviceFormat, boolean useOAuth, boolean isSignWithBundle){
		RequestExecutor requestExecutor = new RequestExecutor(appKey, 	secretKey);
		requestExecutor.setUseOAuth(useOAuth);

		requestExecutor.setSignWithBundle(isSignWithBundle);
		if(isSignWithBundle){
			requestExecutor.setBundleCredentials(APP_BUNDLE_ID, APP_BUNDLE_SECRET);
		}

		ServiceInfo serviceInfo = new ServiceInfo();
		serviceInfo.setApplicationKey(appKey);
		serviceInfo.setApiUrl(apiUrl);
		serviceInfo.setApiNameSpace(apiNamespaceXmlUrl);

		IServiceProvider serviceProvider = new JsonServiceProvider(requestExecutor, serviceInfo);

		return serviceProvider;
	}
}
