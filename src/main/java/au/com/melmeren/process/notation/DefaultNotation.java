/*
 * Implements Notation with a fresh, empty ArrayList per call, so callers never share a list.
 */
package au.com.melmeren.process.notation;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain Java collections.
 */
public class DefaultNotation implements Notation {
    @Override
    public List<Object> createList() {
        return new ArrayList<Object>();
    }
}
