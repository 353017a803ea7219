package au.com.melmeren.model.geo;

import java.io.Serializable;

/**
 * A shape on the lon/lat plane: a Point, Circle, BoundingBox, Polygon or LineString. Subclasses
 * compare by value.
 */
public abstract class Geometry implements Serializable {
}
