/*
 * Evaluates rule conditions the way the zone engine does: each filter gets a CriteriaProvider
 * bound under a criterion key, then evaluate is called with a null context. One test assembles a
 * CompositeFilter of two fence filters and an hours-of-day filter inside a Rule. The other checks
 * bearing, speed, date and beacon filters alone against single values.
 */
package au.com.melmeren.ruleEngine.model.filter.impl;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.application.model.filter.CriterionKeys;
import au.com.melmeren.application.model.filter.impl.BeaconFilter;
import au.com.melmeren.application.model.filter.impl.FenceFilter;
import au.com.melmeren.application.model.geo.Fence;
import au.com.melmeren.application.model.indoor.Beacon;
import au.com.melmeren.application.model.indoor.BeaconSensorReading;
import au.com.melmeren.model.geo.Circle;
import au.com.melmeren.model.geo.Point;
import au.com.melmeren.ruleEngine.model.filter.Condition;
import au.com.melmeren.ruleEngine.model.filter.CriteriaProvider;
import au.com.melmeren.ruleEngine.model.filter.CriterionFilter;
import au.com.melmeren.ruleEngine.model.rule.Rule;
import au.com.melmeren.schedule.model.range.TimeRange;
import au.com.melmeren.schedule.model.value.TimeOfDay;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rule conditions evaluated as the zone engine does: providers bound per key, then
 * {@code rule.getCondition().evaluate(context)}.
 */
public class RuleConditionTest {
    /**
     * Returned by the fence provider at each evaluation and reassigned between checks.
     */
    private Set<Fence> hitFences = new HashSet<Fence>();
    /**
     * Returned by the time provider at each evaluation.
     */
    private Date now = new Date();

    private static Fence fence(String id, double lon) {
        Fence f = new Fence();
        f.setId(id);
        f.setGeometry(new Circle(new Point(0, lon), 50.0));
        return f;
    }

    private static Date at(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 4, hour, 0, 0);
        return c.getTime();
    }

    private static <T> boolean evaluate(CriterionFilter<T> filter, String key, T value) {
        // Binds a constant provider under key, then evaluates with a null context, mirroring the
        // engine's binding step for one leaf.
        CriteriaProvider<T> provider = () -> value;
        filter.setCriterionProvider(key, provider);
        return filter.evaluate(null);
    }

    @Test
    public void compositePassesInAnyOfItsFencesDuringItsHours() {
        Fence a = fence("a", 0), b = fence("b", 0.01);
        FenceFilter inA = new FenceFilter(), inB = new FenceFilter();
        inA.setFence(a);
        inB.setFence(b);
        TimeRange hours = new TimeRange();
        hours.setStart(new TimeOfDay(9, 0, 0));
        hours.setEnd(new TimeOfDay(17, 0, 0));
        TimeRangeFilter daytime = new TimeRangeFilter();
        daytime.setTimeRange(hours);
        CompositeFilter composite = new CompositeFilter();
        // The results show the fence filters act as alternatives and the hours as a further
        // requirement. A hit in b at 10 passes, the same hit at 18 fails, and no fence at 11
        // fails.
        composite.setConditions(Arrays.<Condition>asList(inA, inB, daytime));
        Rule rule = new Rule();
        rule.setCondition(composite);

        // These lambdas read the fields on each call, so reassigning hitFences or now changes the
        // outcome without rebinding.
        CriteriaProvider<Set<Fence>> fences = () -> hitFences;
        CriteriaProvider<Date> time = () -> now;
        inA.setCriterionProvider(CriterionKeys.Fences.name(), fences);
        inB.setCriterionProvider(CriterionKeys.Fences.name(), fences);
        daytime.setCriterionProvider(CriterionKeys.Time.name(), time);

        hitFences = Collections.singleton(b);
        now = at(10);
        assertTrue(rule.getCondition().evaluate(null));
        now = at(18);
        assertFalse(rule.getCondition().evaluate(null));
        hitFences = Collections.emptySet();
        now = at(11);
        assertFalse(rule.getCondition().evaluate(null));
    }

    @Test
    public void leafFiltersDecideOnTheirCriterion() {
        BearingFilter bearing = new BearingFilter();
        // Minimum 350 and maximum 10 wrap through north, so 355 and 5 pass and 180 fails; a
        // negative bearing fails as well.
        bearing.setMinBearing(350);
        bearing.setMaxBearing(10);
        assertTrue(evaluate(bearing, "Bearing", 355.0));
        assertTrue(evaluate(bearing, "Bearing", 5.0));
        assertFalse(evaluate(bearing, "Bearing", 180.0));
        assertFalse(evaluate(bearing, "Bearing", -1.0));

        SpeedFilter speed = new SpeedFilter();
        // With bounds of 2 to 30, 10 passes, 31 is above the range, and -1 is rejected.
        speed.setMinSpeed(2);
        speed.setMaxSpeed(30);
        assertTrue(evaluate(speed, "Speed", 10.0));
        assertFalse(evaluate(speed, "Speed", 31.0));
        assertFalse(evaluate(speed, "Speed", -1.0));

        DateFilter date = new DateFilter();
        date.setStartDate(at(9));
        date.setEndDate(at(17));
        // The end instant counts as inside the range; an hour later does not.
        assertTrue(evaluate(date, "Time", at(17)));
        assertFalse(evaluate(date, "Time", at(18)));

        Beacon beacon = new Beacon();
        beacon.setID("b1");
        // With txPower -59, a reading of -60 counts as Near and -90 does not; a reading from a
        // beacon with another id fails whatever its signal.
        beacon.setTxPower(-59);
        Beacon other = new Beacon();
        other.setID("b2");
        BeaconFilter near = new BeaconFilter();
        near.setBeacon(beacon);
        near.setProximity(Proximity.Near);
        assertTrue(evaluate(near, "Beacons", Collections.singleton(new BeaconSensorReading(beacon, -60))));
        assertFalse(evaluate(near, "Beacons", Collections.singleton(new BeaconSensorReading(beacon, -90))));
        assertFalse(evaluate(near, "Beacons", Collections.singleton(new BeaconSensorReading(other, -60))));
    }
}
