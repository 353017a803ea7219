/*
 * Lets callers get a list without fixing which List class they receive.
 */
package au.com.melmeren.process.notation;

import java.util.List;

/**
 * Makes the containers a structured notation (such as JSON) is built from.
 */
public interface Notation {
    List<Object> createList();
}
