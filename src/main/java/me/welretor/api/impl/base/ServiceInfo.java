package me.welretor.api.impl.base;

/**
 * A plain mutable holder. Each field stays null until its setter is called, and nothing here
 * checks the values.
 */
public class ServiceInfo {
    private String apiUrl;
    private String apiNameSpace;
    private String applicationKey;

    /**
     * This is where all the calls to the Web API will be made
     * 
     * @param apiUrl
     */
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * This value is pre-agreed to associate all the calls with the
     * same logical space. If one user signs in to a service,
     * they can only see data on other users associated with that service.
     * 
     * @param apiNameSpace
     */
    public void setApiNameSpace(String apiNameSpace) {
        this.apiNameSpace = apiNameSpace;
    }

    public String getApiNameSpace() {
        return apiNameSpace;
    }

    /**
     * This key is specific to each application that works on the API
     * 
     * @param applicationKey
     */
    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

}
