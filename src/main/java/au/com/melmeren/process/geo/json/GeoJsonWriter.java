/*
 * Builds GeoJSON position lists through a Notation, which supplies the list objects; the
 * no-argument constructor uses a DefaultNotation.
 */
package au.com.melmeren.process.geo.json;

import au.com.melmeren.process.notation.DefaultNotation;
import au.com.melmeren.process.notation.Notation;

import java.util.List;

/**
 * A wrapper agent around a basic notation.
 */
public final class GeoJsonWriter {
    private final Notation notation;

    public GeoJsonWriter() {
        this(new DefaultNotation());
    }

    public Notation getNotation() {
        return notation;
    }

    public GeoJsonWriter(Notation notation) {
        this.notation = notation;
    }

    /**
     * Takes latitude first but stores longitude first, as GeoJSON positions require: lat -33, lon
     * 151 becomes [151, -33].
     */
    public List<Object> toPosition(double lat, double lon) {
        final List<Object> ret = notation.createList();
        ret.add(lon);
        ret.add(lat);
        return ret;
    }

    /**
     * Types of GeoJson objects.
     */
    public enum GeoJsonType {
        Feature, FeatureCollection,
        Point, MultiPoint,
        LineString, MultiLineString,
        Polygon, MultiPolygon,
        GeometryCollection
    }
}
