/*
 * Wraps one RuleSet with a getter and setter; the rule set is null until set.
 */
package au.com.melmeren.web.api.model.rules;

import au.com.melmeren.ruleEngine.model.rule.RuleSet;
import java.io.Serializable;

/**
 * The backend's answer to a rules request.
 */
public class RuleSetResponse implements Serializable {
    private RuleSet ruleSet;

    public RuleSet getRuleSet() {
        return ruleSet;
    }

    public void setRuleSet(RuleSet ruleSet) {
        this.ruleSet = ruleSet;
    }
}
