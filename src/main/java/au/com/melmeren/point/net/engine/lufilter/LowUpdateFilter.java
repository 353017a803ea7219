/*
 * Single-method contract called once per fix; DefaultUpdateFilter implements it and keeps state
 * between calls.
 */
package au.com.melmeren.point.net.engine.lufilter;

/**
 * Judges each fix taken at the high update rate, marking it through its type and source.
 */
public interface LowUpdateFilter {
    void filter(FilteredLocation location);
}
