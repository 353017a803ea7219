/*
 * Wraps one mutable, possibly null value of any type. It has no synchronization, so sharing it
 * across threads needs outside locking.
 */
package au.com.melmeren.lang;

/**
 * A mutable box around one value, so a callee can hand a result back through a parameter.
 */
public class Holder<T> {
    private T value;

    public Holder(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
