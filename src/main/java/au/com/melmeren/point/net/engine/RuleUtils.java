/*
 * Static helpers that read a rule's condition tree and its action list. Conditions are walked
 * recursively through composite filters, collecting either spatial filters (fences and beacons) or
 * trigger filters (time ranges and dates) into a set. The action helpers each return data from the
 * first check-in/out or notification action, with a neutral default when the rule is null or has
 * no such action. toBeaconInfo converts a beacon into the engine's BeaconInfo.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.application.model.action.ApplicationNotificationAction;
import au.com.melmeren.application.model.action.ZoneCheckInOutAction;
import au.com.melmeren.application.model.filter.impl.BeaconFilter;
import au.com.melmeren.application.model.filter.impl.FenceFilter;
import au.com.melmeren.application.model.indoor.Beacon;
import au.com.melmeren.ruleEngine.model.action.Action;
import au.com.melmeren.ruleEngine.model.filter.Condition;
import au.com.melmeren.ruleEngine.model.filter.SpatialFilter;
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter;
import au.com.melmeren.ruleEngine.model.filter.impl.DateFilter;
import au.com.melmeren.ruleEngine.model.filter.impl.TimeRangeFilter;
import au.com.melmeren.ruleEngine.model.rule.Rule;

import java.util.HashSet;
import java.util.Set;

class RuleUtils {

    /**
     * Depth-first walk: composites are flattened at any depth, fence and beacon filters are added,
     * and every other condition type is ignored. The set drops duplicates by equality.
     */
    private static void collectSpatialFilters(Condition condition, Set<SpatialFilter> filters) {
        if(condition != null) {
            if (condition instanceof CompositeFilter) {
                for(Condition c : ((CompositeFilter)condition).getConditions()) {
                    collectSpatialFilters(c, filters);
                }
            } else if (condition instanceof FenceFilter) {
                filters.add((FenceFilter)condition);
            } else if (condition instanceof BeaconFilter) {
                filters.add((BeaconFilter)condition);
            }
        }
    }


    /**
     * Returns an empty set, never null, for a null rule or a rule with no spatial conditions.
     */
    static Set<SpatialFilter> getSpatialFilters(Rule rule) {
        Set<SpatialFilter> filters = new HashSet<>();
        if(rule != null) {
            collectSpatialFilters(rule.getCondition(), filters);
        }
        return filters;
    }

    /**
     * Works like getSpatialFilters but collects time-range and date conditions; returns an empty
     * set for a null rule.
     */
    public static Set<Condition> getTriggerFilters(final Rule rule) {
        HashSet<Condition> filters = new HashSet<>();
        if(rule != null) {
            collectTriggerFilters(rule.getCondition(), filters);
        }
        return filters;
    }

    /**
     * Only the first check-in/out action is considered; this method and the getters below ignore
     * any later ones.
     */
    static ZoneCheckInOutAction getZoneCheckInOutAction(Rule rule) {
        if (rule != null) {
            for (Action action : rule.getActions()) {
                if (action instanceof ZoneCheckInOutAction) {
                    return (ZoneCheckInOutAction) action;
                }
            }
        }
        return null;
    }

    /**
     * Returns false when the rule is null or has no check-in/out action.
     */
    static boolean isCheckOut(Rule rule) {
        if(rule != null) {
            for(Action action :  rule.getActions()) {
                if(action instanceof ZoneCheckInOutAction) {
                    return ((ZoneCheckInOutAction)action).isCheckOut();
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 when there is no check-in/out action, which cannot be told apart from an explicit
     * zero.
     */
    static long getSuppressionSeconds(Rule rule) {
        if (rule != null) {
            for (Action action : rule.getActions()) {
                if (action instanceof ZoneCheckInOutAction) {
                    return ((ZoneCheckInOutAction)action).getSuppressionSeconds();
                }
            }
        }
        return 0;
    }

    /**
     * Returns an empty string rather than null when no check-in/out action is present; getZoneName
     * follows the same rule.
     */
    static String getZoneId(Rule rule) {
        if (rule != null) {
            for (Action action : rule.getActions()) {
                if (action instanceof ZoneCheckInOutAction) {
                    return ((ZoneCheckInOutAction)action).getZoneId();
                }
            }
        }
        return "";
    }

    static String getZoneName(Rule rule) {
        if (rule != null) {
            for (Action action : rule.getActions()) {
                if (action instanceof ZoneCheckInOutAction) {
                    return ((ZoneCheckInOutAction)action).getZoneName();
                }
            }
        }
        return "";
    }

    private static void collectTriggerFilters(Condition condition, Set<Condition> filters) {
        if(condition != null) {
            if (condition instanceof CompositeFilter) {
                for(Condition c : ((CompositeFilter)condition).getConditions()) {
                    collectTriggerFilters(c, filters);
                }
            } else if (condition instanceof TimeRangeFilter) {
                filters.add(condition);
            } else if (condition instanceof DateFilter) {
                filters.add(condition);
            }
        }
    }

    /**
     * Returns the first notification action, or null.
     */
    static ApplicationNotificationAction getNotificationAction(Rule rule) {
        if (rule != null) {
            for (Action action : rule.getActions()) {
                if (action instanceof ApplicationNotificationAction) {
                    return (ApplicationNotificationAction) action;
                }
            }
        }
        return null;
    }

    /**
     * Copies the beacon's fields in constructor order. The beacon and its location must be
     * non-null, since both are dereferenced.
     */
    static BeaconInfo toBeaconInfo(Beacon beacon) {
        return new BeaconInfo(beacon.getID(), beacon.getName(),
                beacon.getMacAddress(), beacon.getLocation().getPoint(),
                beacon.getRange(), beacon.getTxPower(),
                beacon.getDescription());
    }
}
