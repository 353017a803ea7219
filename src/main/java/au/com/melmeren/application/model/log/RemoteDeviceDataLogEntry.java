/*
 * Carries one device report: its logs, identifiers, device and SDK descriptors, battery and
 * backlight state, two instants and a geographic fix. It is a plain mutable bean with an implicit
 * no-argument constructor and one getter and setter per field, so a serializer can fill or read it
 * by property name. Nothing is validated, and every field starts as null. Being Serializable, it
 * can also go through Java serialization, which needs Location, its only non-library field type,
 * to be Serializable too, as it is.
 */
package au.com.melmeren.application.model.log;

import au.com.melmeren.model.geo.Location;
import java.io.Serializable;
import java.util.Date;

/**
 * A device's state and logs, sent to the backend's data log.
 */
public class RemoteDeviceDataLogEntry implements Serializable {
    private String exceptionTraceLog;
    private String debugLog;
    private String apiKey;
    private String installationRef;
    /**
     * This is free text. BluedotHelper.getBatteryStatus returns an int code, so a caller must turn
     * that code into a string before storing it here.
     */
    private String batteryStatus;
    private String deviceType;
    private String osVersion;
    private String sdkVersion;
    private String platform;
    /**
     * lastUpdateTime and timeStamp are set independently, and nothing here relates one to the
     * other.
     */
    private Date lastUpdateTime;
    private Date timeStamp;
    private String locationMethod;
    /**
     * Speed is held as text rather than a number, so its units and format are whatever the caller
     * writes.
     */
    private String speed;
    private Location geoLocation;
    private String backLightStatus;

    public String getExceptionTraceLog() {
        return exceptionTraceLog;
    }

    public void setExceptionTraceLog(String exceptionTraceLog) {
        this.exceptionTraceLog = exceptionTraceLog;
    }

    public String getDebugLog() {
        return debugLog;
    }

    public void setDebugLog(String debugLog) {
        this.debugLog = debugLog;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getInstallationRef() {
        return installationRef;
    }

    public void setInstallationRef(String installationRef) {
        this.installationRef = installationRef;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * The setter stores the caller's Date object itself, and the getter hands back that same
     * object. Changing the Date afterwards therefore changes this entry too, and the same holds
     * for timeStamp.
     */
    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getLocationMethod() {
        return locationMethod;
    }

    public void setLocationMethod(String locationMethod) {
        this.locationMethod = locationMethod;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public Location getGeoLocation() {
        return geoLocation;
    }

    /**
     * Stores the caller's Location object, not a copy, so later setter calls on that Location show
     * up in this entry.
     */
    public void setGeoLocation(Location geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getBackLightStatus() {
        return backLightStatus;
    }

    public void setBackLightStatus(String backLightStatus) {
        this.backLightStatus = backLightStatus;
    }
}
