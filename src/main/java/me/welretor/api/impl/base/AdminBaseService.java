/*
 * Fetches admin application data for a bundle with GET requests. URL templates are built from a
 * service type, and responses become lists of Admin through a parser supplied by subclasses.
 */
package me.welretor.api.impl.base;

import java.util.List;

import me.welretor.api.model.Admin;
import me.welretor.api.services.IAdminService;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

public abstract class AdminBaseService extends BaseService implements IAdminService {

	private final String ADMIN_SERVICE_URL;

	public AdminBaseService(String serviceType) {
		super();

		// With serviceType "t", the bundle template becomes
		// "admin.svc/rest/t/admin/applications/bundleid/%s". createUrl later prefixes the API URL
		// and appends ?allowhtml=true.
		ADMIN_SERVICE_URL = "admin.svc/rest/" + serviceType + "/admin/applications";

		GET_APPLICATIONS_IN_BUNDLE = ADMIN_SERVICE_URL + "/bundleid/%s";
		GET_APPLICATION_CONFIG = ADMIN_SERVICE_URL + "/bundleid/%s/%s";
	}

	@Override
	public List<Admin> getApplicationsInBundle(String bundleId) throws ResponseException {

		String url = createUrl(GET_APPLICATIONS_IN_BUNDLE,
				bundleId);

		IResponseParser<List<Admin>> parser = createAdminListParser();
		Response<List<Admin>> response = doGet(parser, url);

		return response.getValue();
	}

	@Override
	public List<Admin>  getAppConfig(String bundleId, String appId) throws ResponseException {
		// String.format puts both ids into the template in order, as given, with no URL encoding.
		String url = createUrl(GET_APPLICATION_CONFIG,
				bundleId,
				appId);

		IResponseParser<List<Admin>> parser = createAdminListParser();
		Response<List<Admin>> response = doGet(parser, url);

		return response.getValue();
	}

	public final String GET_APPLICATIONS_IN_BUNDLE;
	public final String GET_APPLICATION_CONFIG;

	protected abstract IResponseParser<Admin> createAdminParser();
	protected abstract IResponseParser<List<Admin>> createAdminListParser();
}
