/*
 * An unchecked exception with no message or cause, so callers need not declare it.
 */
package au.com.melmeren.lang.exception;

/**
 * Thrown by an operation that is not supported.
 */
public class UnsupportedException extends RuntimeException {
    public UnsupportedException() {
        super();
    }
}
