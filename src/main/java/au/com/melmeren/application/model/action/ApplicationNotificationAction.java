/*
 * Carries the custom data that a check-in or check-out passes to the app, and compares actions by
 * that data alone.
 */
package au.com.melmeren.application.model.action;

import au.com.melmeren.ruleEngine.model.action.Action;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the app about a check-in or check-out, with the zone's custom data.
 */
public class ApplicationNotificationAction extends Action {
    private Map<String, String> customData = new HashMap<String, String>();

    public Map<String, String> getCustomData() {
        return customData;
    }

    public void setCustomData(Map<String, String> customData) {
        this.customData = customData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ApplicationNotificationAction))
            return false;
        // Only customData is compared, not any state Action itself holds; a null map equals only
        // another null map.
        Map<String, String> other = ((ApplicationNotificationAction) o).customData;
        return customData != null ? customData.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null map hashes to 0.
        return customData != null ? customData.hashCode() : 0;
    }
}
