/*
 * Holds two strings with plain getters and setters; both stay null until set, and nothing checks
 * them.
 */
package au.com.melmeren.web.api.model.authentication.credentials;

import java.io.Serializable;

/**
 * Identifies the project and platform a request comes from.
 */
public class Credentials implements Serializable {
    private String apiKey;
    private String platform;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
