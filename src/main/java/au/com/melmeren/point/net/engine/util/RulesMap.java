/*
 * Keeps two independent maps, one keyed by geometry and one by beacon, each giving the set of
 * rules linked to that key. associate adds to them and rulesFor reads them back, in the order the
 * rules were first added.
 */
package au.com.melmeren.point.net.engine.util;

import au.com.melmeren.application.model.indoor.Beacon;
import au.com.melmeren.model.geo.Geometry;
import au.com.melmeren.ruleEngine.model.rule.Rule;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Links each fence geometry and each beacon to the rules that use it, so that a hit geometry or a
 * beacon reading leads back to its rules. Geometries and beacons are looked up by equality.
 */
public final class RulesMap {
    private final Map<Geometry, Set<Rule>> geometryRules = new HashMap<>();
    private final Map<Beacon, Set<Rule>> beaconRules = new HashMap<>();

    public void associate(Geometry geometry, Rule rule) {
        Set<Rule> rules = geometryRules.get(geometry);
        if (rules == null) {
            // A LinkedHashSet keeps the order of first insertion and drops a rule linked twice to
            // the same geometry.
            rules = new LinkedHashSet<>();
            geometryRules.put(geometry, rules);
        }
        rules.add(rule);
    }

    public void associate(Beacon beacon, Rule rule) {
        Set<Rule> rules = beaconRules.get(beacon);
        if (rules == null) {
            rules = new LinkedHashSet<>();
            beaconRules.put(beacon, rules);
        }
        rules.add(rule);
    }

    /**
     * @return the rules of the geometry, empty when it has none
     */
    public Iterable<Rule> rulesFor(Geometry geometry) {
        Set<Rule> rules = geometryRules.get(geometry);
        // A geometry with no rules gets the shared immutable empty set rather than null, so
        // callers can loop without a check. A known geometry gets the live internal set.
        return rules != null ? rules : Collections.<Rule>emptySet();
    }

    /**
     * @return the rules of the beacon, empty when it has none
     */
    public Iterable<Rule> rulesFor(Beacon beacon) {
        Set<Rule> rules = beaconRules.get(beacon);
        return rules != null ? rules : Collections.<Rule>emptySet();
    }
}
