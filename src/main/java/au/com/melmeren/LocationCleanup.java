/*
 * Stores, for each filter id, the last match time of each condition in one shared-preferences
 * file, under a key that joins the filter id and the condition id with a separator character.
 * saveEntry and removeEntry touch a single key, while loadEntries and clearEntries find all of a
 * filter's keys by prefix.
 */
package au.com.melmeren;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The persistent store of time-filter matches: for each filter id, the epoch millisecond at which
 * each of its conditions last matched. It lives in shared preferences, so it outlasts the process.
 */
public class LocationCleanup {
    private static final String PREFS_NAME = "bd_time_filter_matches";
    // Separates the filter id from the condition id in a key.
    private static final char SEPARATOR = '\u001f';

    private final SharedPreferences prefs;

    public LocationCleanup(Context context) {
        // Private-mode file; every instance on the same context shares it.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return condition id to match time, for the given filter.
     */
    public Map<String, Long> loadEntries(String filterId) {
        // Scans every key in the file; filter "f1" with condition "c2" is stored as f1, separator,
        // c2, and comes back as c2 mapped to its time.
        String prefix = filterId + SEPARATOR;
        Map<String, Long> entries = new HashMap<String, Long>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Values that are not Long are skipped; a filter with no matches gives an empty map.
            if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof Long) {
                entries.put(entry.getKey().substring(prefix.length()), (Long) entry.getValue());
            }
        }
        return entries;
    }

    public void saveEntry(String filterId, String conditionId, long epochMs) {
        // Overwrites any earlier time; apply updates memory at once and writes to disk later.
        prefs.edit().putLong(filterId + SEPARATOR + conditionId, epochMs).apply();
    }

    public void removeEntry(String filterId, String conditionId) {
        prefs.edit().remove(filterId + SEPARATOR + conditionId).apply();
    }

    public void clearEntries(String filterId) {
        SharedPreferences.Editor editor = prefs.edit();
        // Removes through one editor, so a single apply commits them all.
        for (String conditionId : loadEntries(filterId).keySet()) {
            editor.remove(filterId + SEPARATOR + conditionId);
        }
        editor.apply();
    }

    /**
     * Forgets every filter's matches.
     */
    public void cleanup() {
        // Clears every key in this preferences file, not just one filter's.
        prefs.edit().clear().apply();
    }
}
