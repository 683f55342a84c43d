/*
 * Builds the HTTPS endpoint URLs for one data host and picks the host from the runtime
 * configuration. The constructor derives each URL from the host string alone, and fromConfig
 * builds a new instance only when the data host key carries an override.
 */
package com.selletor;

public final class ServerUrls {
    private static final ServerUrls DEFAULT = new ServerUrls("server.example");
    public final String host;
    public final String meetupUrl;
    public final String datarunUrl;
    public final String datarunUploadUrl;
    public final String errorUploadUrl;
    public final String datarunUploadAltUrl;
    public final String localizeUrl;
    public final String locationUploadUrl;
    public final String loginUrl;
    public final String resourceUrl;
    public final String baseLocalUrl;
    public final String testUploadUrl;
    public final String userUrl;

    public ServerUrls(String host) {
        this.host = host;

        String baseUrl = "https://" + this.host + "/v3";
        meetupUrl = baseUrl + "/web/html/meetup.html?";
        datarunUrl = baseUrl + "/server/datarun";
        datarunUploadUrl = baseUrl + "/server/datarun_upload";
        errorUploadUrl = baseUrl + "/server/error_upload";
        datarunUploadAltUrl = baseUrl + "/server/datarun_upload";
        localizeUrl = baseUrl + "/server/localize";
        locationUploadUrl = baseUrl + "/server/locationupload";
        loginUrl = "https://" + this.host + "/login";
        resourceUrl = baseUrl + "/server/resource";
        baseLocalUrl = "https://" + this.host + "/static/v3/base.local";
        testUploadUrl = baseUrl + "/server/test_upload";
        userUrl = baseUrl + "/server/user";
    }

    /**
     * With no override this returns the shared DEFAULT instance itself, so repeated calls can
     * return the same object.
     */
    public static ServerUrls fromConfig() {
        // use the configured data host if it is overridden
        RuntimeConfig.Value<String> hostValue = RuntimeConfig.dataHostKey.get(DEFAULT.host);

        if (hostValue.hasOverride) {
            return new ServerUrls(hostValue.value);
        } else {
            return DEFAULT;
        }
    }
}
