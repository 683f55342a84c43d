/*
 * Holds one provider's eight service objects, which all share a single RequestExecutor and
 * ServiceInfo. Subclasses supply the concrete services through the abstract create methods. The
 * constructor calls each of them and gives every result the shared executor and service info.
 * Credential, bundle and authentication setters act on that shared executor, so a change made
 * through the provider applies to every service the getters return, including ones obtained
 * earlier.
 */
package me.welretor.api.impl;

import me.welretor.api.IServiceProvider;
import me.welretor.api.RequestExecutor;
import me.welretor.api.impl.base.AdminBaseService;
import me.welretor.api.impl.base.CheckinsBaseService;
import me.welretor.api.impl.base.ItemRatingsBaseService;
import me.welretor.api.impl.base.ItemRatingsCommentBaseService;
import me.welretor.api.impl.base.ItemsBaseService;
import me.welretor.api.impl.base.ServiceInfo;
import me.welretor.api.impl.base.SubjectsBaseService;
import me.welretor.api.impl.base.TopicsBaseService;
import me.welretor.api.impl.base.UsersBaseService;
import me.welretor.api.services.IAdminService;
import me.welretor.api.services.ICheckInsService;
import me.welretor.api.services.IItemRatingsCommentService;
import me.welretor.api.services.IItemRatingsService;
import me.welretor.api.services.IItemsService;
import me.welretor.api.services.ISubjectsService;
import me.welretor.api.services.ITopicsService;
import me.welretor.api.services.IUsersService;

public abstract class ServiceProvider implements IServiceProvider{

	private RequestExecutor requestExecutor;
	private ServiceInfo serviceInfo;
	private UsersBaseService usersService;
	private SubjectsBaseService subjectsService;
	private TopicsBaseService topicsService;
	private ItemsBaseService itemsService;
	private ItemRatingsBaseService itemRatingsService;
	private ItemRatingsCommentBaseService itemRatingsCommentService;
	private CheckinsBaseService checkinsService;
	private AdminBaseService adminService;

	/**
	 * The create methods run from this constructor, before any subclass field initializer or
	 * constructor body, so they must not rely on subclass fields. Each must return a non-null
	 * service, or the setter call that follows it throws NullPointerException.
	 */
	public ServiceProvider(RequestExecutor requestExecutor, ServiceInfo serviceInfo) {
		this.requestExecutor = requestExecutor;
		this.serviceInfo = serviceInfo;

		this.usersService = createUsersService();
		this.usersService.setRequestsExecutor(requestExecutor);
		this.usersService.setServiceInfo(serviceInfo);

		this.subjectsService = createSubjectsService();
		this.subjectsService.setRequestsExecutor(requestExecutor);
		this.subjectsService.setServiceInfo(serviceInfo);

		this.topicsService = createTopicsService();
		this.topicsService.setRequestsExecutor(requestExecutor);
		this.topicsService.setServiceInfo(serviceInfo);

		this.itemsService = createItemsService();
		this.itemsService.setRequestsExecutor(requestExecutor);
		this.itemsService.setServiceInfo(serviceInfo);

		this.itemRatingsService = createItemRatingsService();
		this.itemRatingsService.setRequestsExecutor(requestExecutor);
		this.itemRatingsService.setServiceInfo(serviceInfo);

		this.itemRatingsCommentService = createItemRatingsCommentService();
		this.itemRatingsCommentService.setRequestsExecutor(requestExecutor);
		this.itemRatingsCommentService.setServiceInfo(serviceInfo);

		this.checkinsService = createCheckinsService();
		this.checkinsService.setRequestsExecutor(requestExecutor);
		this.checkinsService.setServiceInfo(serviceInfo);

		this.adminService = createAdminService();
		this.adminService.setRequestsExecutor(requestExecutor);
		this.adminService.setServiceInfo(serviceInfo);
	}

	@Override
	public void setCredentials(String userId, String userPassword) {
		requestExecutor.setCredentials(userId, userPassword);
	}

	@Override
	public void setBundleCredentials(String bundleId, String bundleKey) {
		requestExecutor.setBundleCredentials(bundleId, bundleKey);
	}

	@Override
	public void setSignWithBundle(boolean isSignWithBundleKey){
		requestExecutor.setSignWithBundle(isSignWithBundleKey);
	}

	/**
	 * Signing is delegated to the shared executor, so the result depends on the credentials and
	 * keys currently set on it.
	 */
	@Override
	public String signWithOauth(String url){
		return requestExecutor.signWithOAuth(url);
	}

	@Override
	public void clearCredentials() {
		// Clearing stores null for both the user id and the password on the shared executor, which
		// affects all services at once.
		requestExecutor.setCredentials(null, null);
	}

	/**
	 * Maps the enum onto the executor's OAuth flag: SIMPLE turns it off and OAUTH turns it on. A
	 * null method matches neither branch and throws IllegalArgumentException with "null" in the
	 * message.
	 */
	public void setAuthenticationMethod(AuthenticationMethod method) {
		if(method == AuthenticationMethod.SIMPLE) {
			requestExecutor.setUseOAuth(false);
		} else if(method == AuthenticationMethod.OAUTH) {
			requestExecutor.setUseOAuth(true);
		} else {
			throw new IllegalArgumentException("Unknown authentication method " + method);
		}
	}

	public AuthenticationMethod getAuthenticationMethod() {
		// No separate state is kept here; the value is read from the executor's flag, so a flag
		// set elsewhere, such as the factory's useOAuth setting, shows up here.
		return requestExecutor.isUseOAuth() ? AuthenticationMethod.OAUTH : AuthenticationMethod.SIMPLE;
	}

	/**
	 * This and the other getters return the same instance built in the constructor on every call.
	 */
	@Override
	public IUsersService getUsersService() {
		return usersService;
	}

	@Override
	public ISubjectsService getSubjectsService() {
		return subjectsService;
	}

	@Override
	public ITopicsService getTopicsService() {
		return topicsService;
	}

	@Override
	public IItemsService getItemsService() {
		return itemsService;
	}

	@Override
	public IItemRatingsService getItemRatingsService() {
		return itemRatingsService;
	}

	@Override
	public IItemRatingsCommentService getItemRatingsCommentService() {
		return itemRatingsCommentService;
	}

	@Override
	public ICheckInsService getCheckinsService() {
		return checkinsService;
	}

	@Override
	public IAdminService getAdminService() {
		return adminService;
	}

	/**
	 * An implementation only has to return the service; the constructor injects the executor and
	 * the service info right after each call.
	 */
	protected abstract UsersBaseService createUsersService();
	protected abstract SubjectsBaseService createSubjectsService();
	protected abstract TopicsBaseService createTopicsService();
	protected abstract ItemsBaseService createItemsService();
	protected abstract ItemRatingsBaseService createItemRatingsService();
	protected abstract ItemRatingsCommentBaseService createItemRatingsCommentService();
	protected abstract CheckinsBaseService createCheckinsService();
	protected abstract AdminBaseService createAdminService();
}
