/*
 * Static helpers for collections; the private constructor keeps the class from being instantiated.
 */
package au.com.melmeren.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * True when both collections hold the same elements the same number of times, in any order.
     */
    public static boolean equalContents(Collection<?> a, Collection<?> b) {
        if (a == b)
            return true;
        if (a == null || b == null || a.size() != b.size())
            return false;
        // Each match removes one copy from the copy of b, so duplicates must pair off. For
        // example, a=[x,x,y] against b=[x,y,y] fails on the second x. Because the sizes are equal,
        // nothing can be left over afterwards.
        List<Object> rest = new ArrayList<Object>(b);
        for (Object o : a) {
            if (!rest.remove(o))
                return false;
        }
        return true;
    }
}
