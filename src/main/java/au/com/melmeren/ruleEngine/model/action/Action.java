package au.com.melmeren.ruleEngine.model.action;

import java.io.Serializable;

/**
 * Something a rule does when its condition passes. Subclasses compare by value.
 */
public abstract class Action implements Serializable {
}
