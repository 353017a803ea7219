/*
 * Logs one comma-separated line per triggered action, naming the action's class, the zone id and
 * the matching fence or beacon.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;

import au.com.melmeren.ruleEngine.model.action.Action;

/**
 * Runs one action of a triggered rule. The zone engine itself sends the trigger notification and
 * tells the listeners; what is left for each action is its record in the SDK log, with the zone
 * and the fence or beacon that fired it.
 */
final class ActionNotifier {
    private final Context context;
    private final Action action;
    private final ZoneMatch match;

    ActionNotifier(Context context, Action action, ZoneMatch match) {
        this.context = context;
        this.action = action;
        this.match = match;
    }

    /**
     * A fence takes precedence over a beacon, and a missing zone, fence or beacon leaves its field
     * empty; for example, zone Z with fence F gives SDK_Action_Triggered,<class>,Z,fence,F.
     */
    void start() {
        ZoneInfo zone = match.getZone();
        String source = "";
        if (match.getFence() != null) {
            source = "fence," + match.getFence().getId();
        } else if (match.getBeacon() != null) {
            source = "beacon," + match.getBeacon().getID();
        }
        SdkLogger.log("SDK_Action_Triggered," + action.getClass().getSimpleName() + ","
                + (zone != null ? zone.getZoneId() : "") + "," + source, context, true, true);
    }
}
