/*
 * Carries six strings and a speed with plain getters and setters; no setter checks or converts its
 * value.
 */
package au.com.melmeren.web.api.model.rules;

import java.io.Serializable;

/**
 * The device's state, sent with a rules request.
 */
public class DeviceInfoRequest implements Serializable {
    private String installRef;
    private String screenState;
    private String installationId;
    private String deviceModel;
    private String provider;
    private String osVersion;
    /**
     * A primitive float, so it reads 0 when never set, while the strings read null; an unset speed
     * cannot be told from a real zero.
     */
    private float speed;

    public String getInstallRef() {
        return installRef;
    }

    public void setInstallRef(String installRef) {
        this.installRef = installRef;
    }

    public String getScreenState() {
        return screenState;
    }

    public void setScreenState(String screenState) {
        this.screenState = screenState;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Takes a float, so a caller holding a double speed must narrow it.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
