/*
 * Holds one fence of a zone: its id, name, application id, geometry and accuracy. It serves as the
 * spatial object of a FenceFilter, and its whole-object equality decides whether FenceFilter finds
 * it among the fences containing the device.
 */
package au.com.melmeren.application.model.geo;

import au.com.melmeren.model.geo.Geometry;
import au.com.melmeren.model.geo.ISpatialObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * A named area of a zone. High accuracy fences are hit by the device's path; low accuracy fences
 * must hold the fix's whole accuracy circle.
 */
public class Fence implements ISpatialObject, Serializable {
    public enum Accuracy {High, Low}

    private String id;
    private String name;
    private String applicationId;
    private Geometry geometry;
    private Accuracy accuracy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    @Override
    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public Accuracy getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Accuracy accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Fence))
            return false;
        Fence fence = (Fence) o;
        // Compares all five fields, geometry by its own equals, so two fences with the same id but
        // a moved boundary are different fences.
        return Objects.equals(id, fence.id) && Objects.equals(name, fence.name)
                && Objects.equals(applicationId, fence.applicationId) && Objects.equals(geometry, fence.geometry)
                && accuracy == fence.accuracy;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares.
        return Objects.hash(id, name, applicationId, geometry, accuracy);
    }
}
