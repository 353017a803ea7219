/*
 * Renders a geometry as a GeoJSON Feature string and tags it with a zone name and id. toGeoJson
 * picks a builder by the geometry's runtime type. Every builder ends its output with an empty
 * properties object, which toGeoJson then replaces with the zone properties. Circles, boxes and
 * polygons are drawn as closed MultiLineString outlines, line strings as a LineString and points
 * as a Point. All coordinates are in longitude, latitude order.
 */
package au.com.melmeren.point.net.engine.util;

import au.com.melmeren.model.geo.BoundingBox;
import au.com.melmeren.model.geo.Circle;
import au.com.melmeren.model.geo.Geometry;
import au.com.melmeren.model.geo.LineString;
import au.com.melmeren.model.geo.Point;
import au.com.melmeren.model.geo.Polygon;

public class GeoJsonConverter {
    //add zoneId and zonename to resulting JSON
    public static String toGeoJson(Geometry geometry, String zoneId, String zoneName) {
        // Branches are tested in order and the first match wins. A geometry of none of these types
        // leaves json null, and the replace below then throws NullPointerException.
        String json = null;
        if(geometry instanceof Circle){
            json = circleToGeoJson((Circle)geometry);
        } else if (geometry instanceof BoundingBox) {
            json = boxToGeoJson((BoundingBox) geometry);
        } else if (geometry instanceof Polygon) {
            json = polygonToGeoJson((Polygon) geometry);
        } else if (geometry instanceof LineString) {
            json = lineStringToGeoJson((LineString) geometry);
        } else if (geometry instanceof Point) {
            Point point = (Point) geometry;
            json = "{ \"type\": \"Feature\", \"geometry\" : {\"type\" : \"Point\",\"coordinates\" : [" + point.getLongitude() + ", " + point.getLatitude() + "]},\"properties\" : {}}";
        }

        // The match relies on the exact text each builder emits. A null name or id is concatenated
        // as the text null inside the quotes.
        json = json.replace("\"properties\" : {}}" , "\"properties\" : {\"zoneName\":\"" + escape(zoneName) + "\",\"zoneId\":\"" + escape(zoneId) + "\"}}");

        return json;
    }

    // A quote or backslash in a name is escaped, so the string stays valid JSON.
    private static String escape(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String circleToGeoJson(Circle geometry) {
        double centerLat = geometry.getCenter().getLatitude();
        double centerLng = geometry.getCenter().getLongitude();
        double rad = geometry.getRadius();

        String firstLat = "";
        String firstLng = "";

        String json = "{ \"type\": \"Feature\", \"geometry\" : {\"type\" : \"MultiLineString\",\"coordinates\" : [[ ";
        double lat;
        double lng;
        for(int i=1; i<=16; i++) {
            // 16 vertices, 22.5 degrees apart, go once round the circle.
            double brng = Math.toRadians(22.5*i);
            // The ring uses the spherical destination-point formula. Angular distance is the
            // radius over the 6,371,000 m earth radius, so 100 m gives about 1.57e-5 radians.
            double angularDistance = rad/6371000;
            double toRadLat = Math.toRadians(centerLat);
            double toRadLong = Math.toRadians(centerLng);

            double lat2=Math.asin(Math.sin(toRadLat)*Math.cos(angularDistance) + Math.cos(toRadLat)*Math.sin(angularDistance) * Math.cos(brng));
            double lng2=toRadLong+Math.atan2(Math.sin(brng)*Math.sin(angularDistance)*Math.cos(toRadLat), Math.cos(angularDistance)-Math.sin(toRadLat)*Math.sin(lat2));
            lat = Math.toDegrees(lat2);
            lng = Math.toDegrees(lng2);

            // The first vertex, at 22.5 degrees, is kept so it can be repeated to close the ring,
            // giving 17 coordinates in all.
            if(i == 1) {
                firstLat = lat+"";
                firstLng = lng+"";
            }
            json += "["+lng + ", " + lat + "]" + ",";
        }
        json += "[" + firstLng + ", " + firstLat + "]";

        // The extra %metadata member inside geometry carries the centre and radius alongside the
        // drawn outline.
        json += "]],\"%metadata\" : {\"center\" : [ " + centerLng + ", " + centerLat + "],\"radius\" : " +  rad + "}},\"properties\" : {}}";
        return json;
    }

    private static String boxToGeoJson(BoundingBox geometry) {
        String json = "{ \"type\": \"Feature\", \"geometry\" : {\"type\" : \"MultiLineString\",\"coordinates\" : [[ ";

        // Corners go south-east, south-west, north-west, north-east and back to south-east, so the
        // outline is closed with five coordinates.
        json +="[" + geometry.getNorthEast().getLongitude() + ", " + geometry.getSouthWest().getLatitude() + "], ";
        json +="[" + geometry.getSouthWest().getLongitude() + ", " + geometry.getSouthWest().getLatitude() + "], ";
        json +="[" + geometry.getSouthWest().getLongitude() + ", " + geometry.getNorthEast().getLatitude() + "], ";
        json +="[" + geometry.getNorthEast().getLongitude() + ", " + geometry.getNorthEast().getLatitude() + "], ";
        json +="[" + geometry.getNorthEast().getLongitude() + ", " + geometry.getSouthWest().getLatitude() + "] ";

        json += "]]},\"properties\" : {}}";

        return json;
    }

    private static String polygonToGeoJson(Polygon polygon) {
        String vertices = "{ \"type\": \"Feature\", \"geometry\" : {\"type\" : \"MultiLineString\",\"coordinates\" : [[ ";
        String firstPoint = "";
        // Each vertex is followed by a comma, and the first vertex is appended after the loop to
        // close the ring. An empty polygon yields empty coordinates.
        for(int i=0; i<polygon.getVertices().size(); i++) {
            if(i == 0) {
                firstPoint = "[" + polygon.getVertices().get(i).getLongitude() + ", " + polygon.getVertices().get(i).getLatitude() + "]";
            }
            vertices += "[" + polygon.getVertices().get(i).getLongitude() + ", " + polygon.getVertices().get(i).getLatitude() + "],";
        }
        vertices += firstPoint;
        vertices += "]]},\"properties\" : {}}";

        return vertices;
    }

    private static String lineStringToGeoJson(LineString polyline) {
                //example
                //{ "type": "Feature",
                //"geometry" : {"type" : "LineString",
                //"coordinates" : [ [125.6, 10.1], [123.6, 10.1] ]},
                //"properties" : {}
                //}

                String vertices = "{ \"type\": \"Feature\", \"geometry\" : {\"type\" : \"LineString\",\"coordinates\" : [";

                // Vertices are joined with commas and the line is left open, with no closing
                // vertex.
                for(int i=0; i<polyline.getVertices().size(); i++) {
                    vertices += "[" + polyline.getVertices().get(i).getLongitude() + ", " + polyline.getVertices().get(i).getLatitude() + "]";
                    if(i != polyline.getVertices().size()-1) {
                        vertices += ",";
                    }
                }

                vertices += "]},\"properties\" : {}}";

                return vertices;
            }
}
