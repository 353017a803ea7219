/*
 * Static-only helper with a private constructor; on every call getFenceInfo copies a fence's ID
 * and name into a new FenceInfo.
 */
package au.com.melmeren.point.net.engine.util;

import au.com.melmeren.application.model.geo.Fence;
import au.com.melmeren.point.net.engine.FenceInfo;

/**
 * Turns rule model objects into the info objects handed to the app.
 */
public final class PublicInfoHelper {
    private PublicInfoHelper() {
    }

    public static FenceInfo getFenceInfo(Fence fence) {
        return new FenceInfo(fence.getId(), fence.getName());
    }
}
