package au.com.melmeren.process.geo.json;

import au.com.melmeren.model.geo.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Conventions around encoding and decoding shapes into geoJson
 */
@SuppressWarnings ("unchecked")
public final class GeoJsonCodec {
    private final GeoJsonWriter writer;

    public GeoJsonCodec () {
        this(new GeoJsonWriter());
    }

    public GeoJsonCodec (final GeoJsonWriter writer) {
        this.writer = writer;
    }

    public GeoJsonWriter getWriter() {
        return writer;
    }

    /**
     * Transform a Point into a position: longitude first, then latitude.
     *
     * @param p the inbound Point.
     */
    public List<Object> toCoordinate(final Point p) {
        // Latitude and longitude are passed in that order, and toPosition writes them as
        // [longitude, latitude].
        return writer.toPosition(p.getLatitude(), p.getLongitude());
    }

    /**
     * Transform a list of coordinates to their standard notation.
     *
     * @param points the Points to transform.
     * @return a list of positions.
     */
    public List<Object> toCoordinates(final List<Point> points) {
        final List<Object> ret = writer.getNotation().createList();
        for (Point p : points)
            ret.add(toCoordinate(p));
        return ret;
    }

    public static Point toPoint(final List<Object> obj) {
        assert obj.size() == 2;
        // Reads [longitude, latitude]: [151.2, -33.9] gives latitude -33.9, longitude 151.2.
        // Elements are parsed through toString, so numeric strings work too. With assertions off,
        // extra elements such as altitude are ignored.
        return new Point(Double.parseDouble(obj.get(1).toString()), Double.parseDouble(obj.get(0).toString()));
    }

    public static List<Point> toPoints(final List<Object> obj) {
        List<Point> ret = new ArrayList<>();
        for (Object o : obj) {
            assert o instanceof List;
            // With assertions off, a non-list element fails here with ClassCastException.
            List<Object> coord = (List<Object>) o;
            assert coord.size() == 2;
            ret.add(toPoint(coord));
        }
        return ret;
    }
}
