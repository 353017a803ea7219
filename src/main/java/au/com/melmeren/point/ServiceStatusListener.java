package au.com.melmeren.point;

import java.util.ArrayList;

import au.com.melmeren.point.net.engine.BDError;
import au.com.melmeren.point.net.engine.ZoneInfo;

/**
 * Receives the state of the geo triggering service.
 */
public interface ServiceStatusListener {
    /**
     * The service started.
     */
    void onBlueDotPointServiceStartedSuccess();

    /**
     * The service stopped.
     */
    void onBlueDotPointServiceStop();

    /**
     * The service met an error; a fatal one stops it.
     */
    void onBlueDotPointServiceError(BDError error);

    /**
     * The rules were downloaded; these are all the zones the app is now synchronized with.
     */
    void onRuleUpdate(ArrayList<ZoneInfo> zoneInfos);
}
