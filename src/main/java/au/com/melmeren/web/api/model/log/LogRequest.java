/*
 * Bundles a log entry, credentials and a version string with plain getters and setters. Every
 * field is null until set, and no setter checks its value.
 */
package au.com.melmeren.web.api.model.log;

import au.com.melmeren.application.model.log.RemoteDeviceDataLogEntry;
import au.com.melmeren.web.api.model.authentication.credentials.Credentials;
import java.io.Serializable;

/**
 * A data log entry with the credentials and SDK version it is sent under.
 */
public class LogRequest implements Serializable {
    private RemoteDeviceDataLogEntry entry;
    private Credentials credentials;
    private String sdkVersion;

    public RemoteDeviceDataLogEntry getEntry() {
        return entry;
    }

    /**
     * Stores the reference given, so later changes to that entry show through this request.
     */
    public void setEntry(RemoteDeviceDataLogEntry entry) {
        this.entry = entry;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
