/*
 * Tests its fence against the set of fences that contain the device, and serves as a spatial
 * filter placed at that fence.
 */
package au.com.melmeren.application.model.filter.impl;

import android.content.Context;

import au.com.melmeren.application.model.filter.CriterionKeys;
import au.com.melmeren.application.model.geo.Fence;
import au.com.melmeren.model.geo.ISpatialObject;
import au.com.melmeren.ruleEngine.model.filter.CriterionFilter;
import au.com.melmeren.ruleEngine.model.filter.SpatialFilter;

import java.util.Objects;
import java.util.Set;

/**
 * Passes when its fence is among the fences the device is in.
 */
public class FenceFilter extends CriterionFilter<Set<Fence>> implements SpatialFilter {
    private Fence fence;

    public Fence getFence() {
        return fence;
    }

    public void setFence(Fence fence) {
        this.fence = fence;
    }

    @Override
    public ISpatialObject getSpatialObject() {
        return fence;
    }

    @Override
    protected boolean evaluateInternal(Context context, Set<Fence> fences) {
        // The set lookup uses Fence.equals and hashCode, so the fence must match in every field,
        // geometry and accuracy included; an empty set fails.
        return fences.contains(fence);
    }

    @Override
    public String getCriterionProviderKey() {
        return CriterionKeys.Fences.name();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(fence, ((FenceFilter) o).fence);
    }

    @Override
    public int hashCode() {
        // Combines the superclass hash with the fence's, a null fence counting as 0.
        return 31 * super.hashCode() + Objects.hashCode(fence);
    }
}
