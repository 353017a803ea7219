/*
 * An ordered list of Points compared by value. Unlike Polygon, its first and last vertices are not
 * joined.
 */
package au.com.melmeren.model.geo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An open path through its vertices in order.
 */
public class LineString extends Geometry implements Polygonal {
    private List<Point> vertices;

    public LineString(Point... vertices) {
        // The varargs array is copied, so later changes to the caller's array don't reach this
        // path. getVertices returns the internal list itself, however, and callers can modify it.
        this.vertices = new ArrayList<Point>(Arrays.asList(vertices));
    }

    public List<Point> getVertices() {
        return vertices;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof LineString))
            return false;
        return vertices.equals(((LineString) o).vertices);
    }

    @Override
    public int hashCode() {
        return vertices.hashCode();
    }

    @Override
    public String toString() {
        return "LineString" + vertices;
    }
}
