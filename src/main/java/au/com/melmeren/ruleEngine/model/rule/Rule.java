/*
 * Pairs one condition with a list of actions under a name, as a serialisable value. Equality and
 * hashing use the condition and the actions but not the name. Actions are compared by content
 * through CollectionUtil, while hashCode uses the list's own hash.
 */
package au.com.melmeren.ruleEngine.model.rule;

import au.com.melmeren.lang.CollectionUtil;
import au.com.melmeren.ruleEngine.model.action.Action;
import au.com.melmeren.ruleEngine.model.filter.Condition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Rule implements Serializable {
	private String name;
	private Condition condition;
	private List<Action> actions = new ArrayList<Action>();

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel(String label) {
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Rule))
			return false;

		Rule rule = (Rule) o;

		// A null action list equals only another null list, and the same holds for the condition
		// below.
		if (actions != null ? !CollectionUtil.equalContents(actions, rule.actions) : rule.actions != null)
			return false;
		if (condition != null ? !condition.equals(rule.condition) : rule.condition != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = condition != null ? condition.hashCode() : 0;
		result = 31 * result + (actions != null ? actions.hashCode() : 0);
		return result;
	}

	public List<Action> getActions() {
		return actions;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}
}
