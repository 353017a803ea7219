/*
 * Evaluates a condition against one criterion value taken from a provider, and reuses the previous
 * evaluation when that value has not changed. The constructor caches the single provider key that
 * the subclass reports. setCriterionProvider must then be called with that key before any
 * evaluation, because evaluateInternal reads the provider directly. Subclasses supply the key and
 * the criterion-specific evaluation.
 */
package au.com.melmeren.ruleEngine.model.filter;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public abstract class CriterionFilter<TC> extends Condition {
	private String cachedCriterionProviderKey;
	private Set<String> cachedCriterionProviderKeys;
	
	private TC lastEvaluatedCriterion; 
	private CriteriaProvider<TC> criterionProvider;
		
	public CriterionFilter() {
		super();
		commonInit();
	}
	
	private void commonInit() {
		this.cachedCriterionProviderKey = getCriterionProviderKey();
		this.cachedCriterionProviderKeys = new HashSet<String>();
		cachedCriterionProviderKeys.add(cachedCriterionProviderKey);
	}
	
	@SuppressWarnings("unchecked")
	public void setCriterionProvider(String criterionProviderKey, CriteriaProvider<?> criterionProvider) {  
		// Only the key cached at construction is accepted. Any other key throws, so a provider for
		// another criterion never reaches the unchecked cast below.
		if (criterionProviderKey.equals(cachedCriterionProviderKey)) {
			this.criterionProvider = (CriteriaProvider<TC>)criterionProvider;
		} else { 
			throw new RuntimeException("Attempted to set a criterionProvider for unknown criterionProvider key '" + criterionProviderKey + "', only the key '" + cachedCriterionProviderKey + "' is expected by " + getClass().getSimpleName());
		}
	}
	
	@Override
	protected final boolean evaluateInternal(Context context) {
		boolean result;

		TC newCriterion = this.criterionProvider.getValue();
		// The provider's value must be non-null because equals is called on it.
		// lastEvaluatedCriterion starts null, so the first call always goes to the subclass
		// evaluation.
		if (newCriterion.equals(lastEvaluatedCriterion)) {
			result = getLastEvaluation();
		} else {
			lastEvaluatedCriterion = newCriterion;
			result = evaluateInternal(context, lastEvaluatedCriterion);
		}
		return result;
	}

	protected abstract boolean evaluateInternal(Context context, TC criterion);

	public abstract String getCriterionProviderKey();
}
