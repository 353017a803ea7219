/*
 * Shared version text and device model; Build.MODEL is read once, when the class loads.
 */
package au.com.melmeren.point.net.engine;

import android.os.Build;

public final class PointServiceConstants {
    public static final String CURRENT_VERSION = "15.3.0";
    public static final String DEVICE_MODEL = Build.MODEL;

    private PointServiceConstants() {
    }
}
