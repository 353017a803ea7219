/*
 * Tests TimeFilter subclasses whose conditions are fence filters for a and b, each evaluated with
 * a context so that matches are recorded in a store outside the filter object. build wires a
 * filter with its conditions, threshold, window and time provider. evaluateIn sets the one hit
 * fence and the clock, then evaluates. Because the store outlives filter instances, freshly built
 * filters with the same ids see earlier matches; filters with other condition ids, or matches
 * older than the window, do not.
 */
package au.com.melmeren.ruleEngine.model.filter.impl;

import android.content.Context;

import au.com.melmeren.application.model.filter.impl.FenceFilter;
import au.com.melmeren.application.model.geo.Fence;
import au.com.melmeren.ruleEngine.model.filter.Condition;
import au.com.melmeren.ruleEngine.model.filter.CriteriaProvider;
import au.com.melmeren.ruleEngine.model.rule.Rule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Time filters over two fences, "a then b", with a 600 s window, evaluated with a context as the
 * zone engine does, so their matches go through the LocationCleanup store.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeFilterTest {
    /**
     * A fixed base instant in milliseconds; all test times are seconds after it.
     */
    private static final long T0 = 1_700_000_000_000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final Fence a = fence("a"), b = fence("b");
    private Set<Fence> hitFences = new HashSet<Fence>();
    private long now;

    private static Fence fence(String id) {
        Fence f = new Fence();
        f.setId(id);
        return f;
    }

    /** A filter as the rules would rebuild it: the same ids every time. */
    private <F extends TimeFilter> F build(F filter, String id, double thresholdPercent) {
        CriteriaProvider<Set<Fence>> fences = () -> hitFences;
        // A LinkedHashSet keeps a before b. Condition ids are the filter id plus "-a" or "-b", so
        // rebuilding with the same id yields the same condition ids.
        HashSet<Condition> conditions = new LinkedHashSet<Condition>();
        for (Fence f : new Fence[]{a, b}) {
            FenceFilter in = new FenceFilter();
            in.setId(id + "-" + f.getId());
            in.setFence(f);
            in.setCriterionProvider("Fences", fences);
            conditions.add(in);
        }
        filter.setId(id);
        filter.setConditions(conditions);
        filter.setThresholdPercent(thresholdPercent);
        // The window is 600 s, and the tests here use a threshold of 100 percent.
        filter.setWindowSeconds(600);
        filter.setCriterionProvider("Time", (CriteriaProvider<Date>) () -> new Date(now));
        return filter;
    }

    private boolean evaluateIn(TimeFilter filter, Fence fence, long secondsAfterT0) {
        hitFences = Collections.singleton(fence);
        // Sets the clock to T0 plus the given seconds.
        now = T0 + secondsAfterT0 * 1000;
        return filter.evaluate(context);
    }

    @Test
    public void thresholdReachedWithinTheWindowAndMissedAcrossIt() {
        ThresholdTimeFilter filter = build(new ThresholdTimeFilter(), "window", 100);
        Rule rule = new Rule();
        rule.setCondition(filter);
        Set<Rule> rules = new HashSet<Rule>(Collections.singleton(rule));

        // A hit in a alone does not reach the threshold, but the match is recorded for the window.
        assertFalse(evaluateIn(filter, a, 0));
        // A recorded match leaves the rule where the rule sets hold it.
        assertTrue(rules.contains(rule));
        // b, 300 s after a, falls inside the 600 s window.
        assertTrue(evaluateIn(filter, b, 300));

        // These two hits are 700 s apart, beyond the window, so neither completes the pair.
        assertFalse(evaluateIn(filter, a, 1000));
        assertFalse(evaluateIn(filter, b, 1700));
        // clone keeps the concrete subclass.
        assertTrue(filter.clone() instanceof ThresholdTimeFilter);
    }

    @Test
    public void matchesSurviveARestartUntilTheyExpire() {
        // A new filter instance with the same id finds a's match from 60 s earlier.
        assertFalse(evaluateIn(build(new ThresholdTimeFilter(), "restart", 100), a, 0));
        assertTrue(evaluateIn(build(new ThresholdTimeFilter(), "restart", 100), b, 60));

        assertFalse(evaluateIn(build(new ThresholdTimeFilter(), "expired", 100), a, 0));
        // 700 s after a's match, that match has expired.
        assertFalse(evaluateIn(build(new ThresholdTimeFilter(), "expired", 100), b, 700));

        // New rules whose conditions have other ids: the stored match of an old one is passed over.
        assertFalse(evaluateIn(build(new ThresholdTimeFilter(), "renamed", 100), a, 0));
        // Built as "other", so its conditions are other-a and other-b, then renamed; the match
        // stored under renamed-a is not counted.
        TimeFilter renamed = build(new ThresholdTimeFilter(), "other", 100);
        renamed.setId("renamed");
        assertFalse(evaluateIn(renamed, b, 60));
    }

    @Test
    public void groupCountsMatchesInAnyOrderWithinTheWindow() {
        GroupFilter group = build(new GroupFilter(), "group", 100);
        assertFalse(evaluateIn(group, b, 0));
        // b then a counts, so order within the group does not matter.
        assertTrue(evaluateIn(group, a, 100));
        // This b hit at 900 s is 800 s after a and 900 s after the first b, both outside the
        // window.
        assertFalse(evaluateIn(group, b, 900));
    }
}
