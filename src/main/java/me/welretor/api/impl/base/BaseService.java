/*
 * Shared helpers for the concrete services: building request URLs from the ServiceInfo's API URL,
 * building XML request bodies, and passing GET and POST calls to the injected request executor.
 * setServiceInfo and setRequestsExecutor must be called before any helper that reads them, or
 * those helpers throw NullPointerException.
 */
package me.welretor.api.impl.base;

import me.welretor.api.services.IRequestExecutor;
import me.welretor.api.services.IResponseParser;
import me.welretor.api.services.ResponseException;

import org.apache.commons.lang.StringEscapeUtils;

public class BaseService {

	private IRequestExecutor requestsExecutor;
	private ServiceInfo serviceInfo;
	
	public BaseService() {
	}
	
	public void setServiceInfo(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}
	
	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}
	
	public void setRequestsExecutor(IRequestExecutor requestsExecutor) {
		this.requestsExecutor = requestsExecutor;
	}

	protected String createUrl(String actionUrl) {
		return 	serviceInfo.getApiUrl() + "/" + actionUrl + "?allowhtml=true";
	}

	/**
	 * A value of -1 means the parameter is left out. Because createUrl always ends with
	 * ?allowhtml=true, parameters are joined with &. For example, count 10 and page 2 give
	 * "...?allowhtml=true&page=2&count=10", and page -1 with count 10 gives "...&count=10".
	 */
	protected String appendPageAndCount(String url, int count, int page){
		if(page != -1){
			url = url + "&page=" + page;
			if(count != -1){
				url = url +"&count=" + count;
			}
		}else if(count != -1){
			url = url + "&count=" + count;
		}
		return url;
	}

	/**
	 * A call with two int arguments resolves to this overload, not to the varargs String.format
	 * one.
	 */
	protected String createUrl(String actionUrl, int count, int page) {
		return appendPageAndCount(createUrl(actionUrl), count, page);
	}

	protected String createApplicationUrl(String actionUrl) {
		return 	String.format(serviceInfo.getApiUrl() + "/" + actionUrl + "?allowhtml=true",
				serviceInfo.getApplicationKey());
	}

	/**
	 * The API URL is part of the format string, so any % in it is read as a format specifier. The
	 * arguments fill the %s slots of actionUrl in order.
	 */
	protected String createUrl(String actionUrl, Object...args) {
		return 	String.format(serviceInfo.getApiUrl() + "/" + actionUrl + "?allowhtml=true",
				args);
	}

	protected String getApplicationKey() {
		return serviceInfo.getApplicationKey();
	}

	/**
	 * Opens the root element and declares the i prefix that the i:nil attribute from
	 * addPostElementOrNil needs. The caller closes the root with endPostElement.
	 */
	protected StringBuilder createPostBuilder(String element) {
		StringBuilder xmlBuilder = new StringBuilder();
		xmlBuilder.append("<").append(element)
				.append(" xmlns=\"").append(serviceInfo.getApiNameSpace()).append("\"")
				.append(" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
		return xmlBuilder;
	}

	/**
	 * A null value is written as the text "null"; addPostElementOrNil sends an explicit nil
	 * instead.
	 */
	protected StringBuilder addPostElement(StringBuilder builder, String element, Object value) {
		return builder.append("<").append(element).append(">")
				.append(StringEscapeUtils.escapeXml(String.valueOf(value)))
				.append("</").append(element).append(">");
	}

	protected StringBuilder addPostElementOrNil(StringBuilder builder, String element, Object value) {
		return value == null ? 
				builder.append("<").append(element).append(" i:nil=\"true\">")
						.append("</").append(element).append(">") :
				builder.append("<").append(element).append(">")
						.append(StringEscapeUtils.escapeXml(String.valueOf(value)))
						.append("</").append(element).append(">");
	}

	protected StringBuilder startPostElement(StringBuilder builder, String element) {
		return builder.append("<").append(element).append(">");
	}

	protected StringBuilder endPostElement(StringBuilder builder, String element) {
		return builder.append("</").append(element).append(">");
	} 
	
	protected <V> Response<V> doPost(IResponseParser<V> parser, String url, String data) throws ResponseException {
		return requestsExecutor.doPost(parser, url, data);
	}
	
	protected <V> Response<V> doGet(IResponseParser<V> parser, String url) throws ResponseException {
		return requestsExecutor.doGet(parser, url);
	}
	
}
