package au.com.melmeren.ruleEngine.model.action;

import java.io.Serializable;

/**
 * An action run when a rule set starts or stops.
 */
public class Trigger implements Serializable {
}
