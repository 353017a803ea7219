package au.com.melmeren.process.geo.collection;

import au.com.melmeren.model.geo.Geometry;
import au.com.melmeren.process.geo.metrics.MetricsBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * An index of geometries over which calculations across the set can be performed.
 */
public class GeometryIndex<T extends Geometry> implements Iterable<T> {
    // The list of geometries
    private List<T> geometries = new ArrayList<T>();

    private final MetricsBase<?> metrics;
    private GeometryCollectionListener filter;

    /**
     * Create an empty index using the given metrics.
     */
    public GeometryIndex(MetricsBase<?> metrics) {
        this.metrics = metrics;
    }

    /**
     * Add a geometry to the index.
     *
     * @param geometry the Geometry to add.
     */
    public void add(T geometry) {
        geometries.add(geometry);
    }

    /**
     * Calculate the nearest Geometry in the collection to the given point.
     *
     * @param point the point from which to calculate distance.
     * @return The nearest Geometry to the target point that passes the optional filter, or null if there is none.
     */
    public T nearest(Geometry point) {
        // The first geometry that passes the filter is taken whatever its distance. Later ones
        // replace it only when strictly closer, so on a tie the earlier geometry in insertion
        // order wins.
        T nearest = null;
        double nearestDist = 0d;
        boolean first = true;
        for (T g : geometries) {
            if (filter == null || filter.accept(g)) {
                // Only the magnitude is compared, so a signed distance from the metrics behaves
                // the same as its absolute value.
                double dist = Math.abs(metrics.distance(g, point));
                if (first) {
                    first = false;
                } else if (!(dist < nearestDist)) {
                    continue;
                }

                nearestDist = dist;
                nearest = g;
            }
        }
        return nearest;
    }

    /**
     * Find all Geometries in the collection that contain the given point.
     *
     * @param geometry the point to test for containment.
     * @return A Collection of Geometries which contain the given point and pass the optional filter.
     */
    public Collection<T> findContaining(Geometry geometry) {
        // Equal geometries collapse into one entry, and iteration order is not kept. Unlike
        // findIntersecting, this returns an empty set rather than null when nothing matches.
        Collection<T> found = new HashSet<T>();
        for (T g : geometries) {
            if ((filter == null || filter.accept(g)) && metrics.contains(g, geometry)) {
                found.add(g);
            }
        }
        return found;
    }

    /**
     * Clear the collection of Geometries.
     */
    public void clear() {
        geometries.clear();
    }

    /**
     * Find all Geometries in the collection that intersect with the given Geometry.
     *
     * @param geometry the Geometry to test for intersection.
     * @return A Collection of Geometries which intersect with the given Geometry and pass the optional filter,
     *         or null if there are none.
     */
    public Collection<T> findIntersecting(Geometry geometry) {
        // Stays null until the first match, so callers must check for null. When there are
        // matches, the list keeps index order.
        Collection<T> found = null;
        for (T g : geometries) {
            if ((filter == null || filter.accept(g)) && metrics.intersects(g, geometry)) {
                if (found == null) {
                    found = new ArrayList<T>();
                }

                found.add(g);
            }
        }
        return found;
    }

    @Override
    public Iterator<T> iterator() {
        // The iterator runs over the backing list directly and ignores the filter.
        return geometries.iterator();
    }

    /**
     * Get the number of geometries in this collection.
     *
     * @return the number of geometries in this collection.
     */
    public int size() {
        return geometries.size();
    }

    public GeometryCollectionListener getFilter() {
        return filter;
    }

    /**
     * Set or remove the optional {@link GeometryCollectionListener}
     *
     * @param filter the filter to limit the set of objects included in calculations upon the collection.
     */
    public void setFilter(GeometryCollectionListener filter) {
        // Passing null removes the filter. The filter affects nearest, findContaining and
        // findIntersecting only, never size or iteration.
        this.filter = filter;
    }
}
