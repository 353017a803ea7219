/*
 * Gives model classes equality by class alone. equals compares only runtime classes, so a subclass
 * instance never equals a parent instance, and hashCode hashes the class name so the two stay
 * consistent.
 */
package au.com.melmeren.model;

import java.io.Serializable;

/**
 * Base of the model classes. It holds no state, so any two instances of the same class are equal
 * here and subclasses add their own fields to equals.
 */
public class BaseModel implements Serializable {
    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
