/*
 * A closed ring of Points compared by value. Equality depends on vertex order and on the starting
 * vertex, so the same ring begun at another corner is a different Polygon.
 */
package au.com.melmeren.model.geo;

import au.com.melmeren.model.geo.json.IGeoJSONGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed ring of vertices; the last vertex joins the first, so it need not be repeated.
 */
public class Polygon extends Geometry implements Polygonal, IGeoJSONGeometry {
    private List<Point> vertices;

    public Polygon(List<Point> vertices) {
        // The constructor copies the caller's list, but getVertices returns that copy itself, so
        // callers can still change this Polygon's vertices through it.
        this.vertices = new ArrayList<Point>(vertices);
    }

    public List<Point> getVertices() {
        return vertices;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Polygon))
            return false;
        return vertices.equals(((Polygon) o).vertices);
    }

    @Override
    public int hashCode() {
        return vertices.hashCode();
    }

    @Override
    public String toString() {
        return "Polygon" + vertices;
    }
}
