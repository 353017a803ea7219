/*
 * Groups rules with start and stop triggers and an optional geometry and time range, and lets
 * callers iterate directly over its rules. Equality adds all five fields to the BaseModel
 * comparison. The rule set and both trigger lists are compared by content through CollectionUtil,
 * while geometry and time range use their own equals.
 */
package au.com.melmeren.ruleEngine.model.rule;

import au.com.melmeren.lang.CollectionUtil;
import au.com.melmeren.model.BaseModel;
import au.com.melmeren.model.geo.Geometry;
import au.com.melmeren.ruleEngine.model.action.Trigger;
import au.com.melmeren.schedule.model.range.TimeRange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RuleSet extends BaseModel implements Iterable<Rule>  {
	/**
	 * A HashSet, so iteration order is unspecified and rules equal by condition and actions are
	 * kept only once.
	 */
	private Set<Rule> rules = new HashSet<Rule>(); 
	/**
	 * The trigger lists have no accessors in this class, so here they affect only equality.
	 */
	private List<Trigger> startActions = new ArrayList<Trigger>(); 
	private List<Trigger> stopActions = new ArrayList<Trigger>();
	private Geometry geometry; 
	private TimeRange timeRange;

	public Set<Rule> getRules() {
		return rules;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public TimeRange getTimeRange() {
		return timeRange;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof RuleSet))
			return false;
		if (!super.equals(o))
			return false;

		RuleSet ruleSet = (RuleSet) o;

		if (geometry != null ? !geometry.equals(ruleSet.geometry) : ruleSet.geometry != null)
			return false;
		if (timeRange != null ? !timeRange.equals(ruleSet.timeRange) : ruleSet.timeRange != null)
			return false;
		if (rules != null ? !CollectionUtil.equalContents(rules, ruleSet.rules) : ruleSet.rules != null)
			return false;
		if (startActions != null ? !CollectionUtil.equalContents(startActions, ruleSet.startActions) : ruleSet.startActions != null)
			return false;
		if (stopActions != null ? !CollectionUtil.equalContents(stopActions, ruleSet.stopActions) : ruleSet.stopActions != null)
			return false;

		return true;
	}

	@Override
	public Iterator<Rule> iterator(){
		// Hands out the stored set's own iterator, so removing through it changes this rule set.
		return rules.iterator();
	}

	public void setRules(Set<Rule> rules) {
		// The given set is stored by reference, so later changes the caller makes to it show
		// through here.
		this.rules = rules;
	}

	public void setTimeRange(TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}
}
