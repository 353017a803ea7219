/*
 * Holds the state every condition shares and runs evaluation as a template. Callers use evaluate,
 * which delegates to the subclass's evaluateInternal and stores the result for getLastEvaluation.
 * Equality and hashing use the class plus id, name and description and never the last result, so a
 * condition stays equal across evaluations.
 */
package au.com.melmeren.ruleEngine.model.filter;

import android.content.Context;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

/**
 * A node of a rule's condition tree. Conditions compare by class, id, name and description;
 * subclasses add their own settings. The id keys any state a condition keeps, so conditions
 * rebuilt from the same rules should carry the same id.
 */
public abstract class Condition implements Serializable {
	/**
	 * A fresh random UUID per instance, so two conditions built separately differ until setId
	 * gives them the same id.
	 */
	private String id = UUID.randomUUID().toString();
	private String name;
	private String description;
	/**
	 * Not transient, so a serialized condition carries its last result with it.
	 */
	private boolean lastEvaluation;

	/**
	 * Evaluates the condition and remembers the result.
	 *
	 * @param context may be null, in which case nothing is persisted.
	 */
	public boolean evaluate(Context context) {
		lastEvaluation = evaluateInternal(context);
		return lastEvaluation;
	}

	protected abstract boolean evaluateInternal(Context context);

	/**
	 * The result of the latest {@link #evaluate(Context)}, false before the first.
	 */
	public boolean getLastEvaluation() {
		return lastEvaluation;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Condition that = (Condition) o;
		return Objects.equals(id, that.id) && Objects.equals(name, that.name) && Objects.equals(description, that.description);
	}

	@Override
	public int hashCode() {
		// Hashes the class name to match the getClass check in equals, so equal objects hash
		// alike.
		return Objects.hash(getClass().getName(), id, name, description);
	}
}
