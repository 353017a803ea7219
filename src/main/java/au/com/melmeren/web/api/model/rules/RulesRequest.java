/*
 * Gathers the credentials, a version string, device info, a point and maximumPageNumber for one
 * request. It extends SemaphoreRequest, so it is Serializable.
 */
package au.com.melmeren.web.api.model.rules;

import au.com.melmeren.model.geo.Point;
import au.com.melmeren.semaphore.model.request.SemaphoreRequest;
import au.com.melmeren.web.api.model.authentication.credentials.Credentials;

/**
 * Asks the backend for the rules around a point.
 */
public class RulesRequest extends SemaphoreRequest {
    private Credentials credentials;
    private String version;
    private DeviceInfoRequest deviceInfo;
    private Point point;
    /**
     * A primitive int, so it reads 0 when never set, while the object fields read null.
     */
    private int maximumPageNumber;

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public DeviceInfoRequest getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Stores the DeviceInfoRequest by reference, so changes made to it after setting show in this
     * request.
     */
    public void setDeviceInfo(DeviceInfoRequest deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public int getMaximumPageNumber() {
        return maximumPageNumber;
    }

    public void setMaximumPageNumber(int maximumPageNumber) {
        this.maximumPageNumber = maximumPageNumber;
    }
}
