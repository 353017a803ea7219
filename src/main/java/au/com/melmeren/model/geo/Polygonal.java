package au.com.melmeren.model.geo;

/**
 * A geometry given by a list of vertices: a Polygon (closed ring) or a LineString (open path).
 */
public interface Polygonal {
}
