/*
 * Combines child conditions with AND for ordinary ones and OR among those implementing
 * SpatialFilter. It evaluates through each child's evaluate, so each child keeps its last result.
 * The children list is held by reference: getConditions returns it live and setConditions stores
 * the given list.
 */
package au.com.melmeren.ruleEngine.model.filter.impl;

import android.content.Context;

import au.com.melmeren.ruleEngine.model.filter.Condition;
import au.com.melmeren.ruleEngine.model.filter.SpatialFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule's condition tree node. It passes when every non-spatial child passes and, if it has
 * spatial children (fences, beacons), at least one of them passes: the rule fires in any of its
 * places, at the times and motions its other conditions allow. Every child is evaluated each time,
 * so children that keep state see every evaluation.
 */
public class CompositeFilter extends Condition {
	private List<Condition> conditions = new ArrayList<Condition>();

	public List<Condition> getConditions() {
		return conditions;
	}

	public void setConditions(List<Condition> conditions) {
		this.conditions = conditions;
	}

	@Override
	protected boolean evaluateInternal(Context context) {
		// Starts true, so a node with no non-spatial children, or with no children at all, passes
		// on this side.
		boolean others = true;
		boolean anySpatial = false;
		boolean spatialHit = false;
		for (Condition condition : conditions) {
			boolean result = condition.evaluate(context);
			if (condition instanceof SpatialFilter) {
				anySpatial = true;
				spatialHit |= result;
			} else {
				others &= result;
			}
		}
		// E.g. a passing time child with fence A failing and fence B passing gives true; if both
		// fences fail, it gives false.
		return others && (!anySpatial || spatialHit);
	}

	@Override
	public boolean equals(Object o) {
		// List equality, so the same children in another order make the nodes unequal.
		return super.equals(o) && conditions.equals(((CompositeFilter) o).conditions);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + conditions.hashCode();
	}
}
