/*
 * Converts between the SDK's model objects and org.json trees, with no state of its own. Two
 * writers build request bodies field by field. One reader walks the rule-set response top down,
 * from readRule through readCondition to readFence or readBeacon and then readGeometry. Positions
 * go through GeoJsonCodec both ways, with toList first turning JSONArrays into the nested lists it
 * reads. Bad input surfaces as a JSONException, or as an IllegalArgumentException when a text
 * matches no constant of an enum read with valueOf.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.application.model.action.ApplicationNotificationAction;
import au.com.melmeren.application.model.action.ZoneCheckInOutAction;
import au.com.melmeren.application.model.filter.impl.BeaconFilter;
import au.com.melmeren.application.model.filter.impl.FenceFilter;
import au.com.melmeren.application.model.geo.Fence;
import au.com.melmeren.application.model.indoor.Beacon;
import au.com.melmeren.application.model.log.RemoteDeviceDataLogEntry;
import au.com.melmeren.model.geo.Circle;
import au.com.melmeren.model.geo.Geometry;
import au.com.melmeren.model.geo.LineString;
import au.com.melmeren.model.geo.Location;
import au.com.melmeren.model.geo.Point;
import au.com.melmeren.model.geo.Polygon;
import au.com.melmeren.process.geo.json.GeoJsonCodec;
import au.com.melmeren.process.geo.json.GeoJsonWriter;
import au.com.melmeren.ruleEngine.model.action.Action;
import au.com.melmeren.ruleEngine.model.filter.Condition;
import au.com.melmeren.ruleEngine.model.filter.impl.CompositeFilter;
import au.com.melmeren.ruleEngine.model.rule.Rule;
import au.com.melmeren.ruleEngine.model.rule.RuleSet;
import au.com.melmeren.schedule.model.range.TimeRange;
import au.com.melmeren.semaphore.model.request.SemaphoreRequest;
import au.com.melmeren.web.api.model.authentication.credentials.Credentials;
import au.com.melmeren.web.api.model.log.LogRequest;
import au.com.melmeren.web.api.model.rules.DeviceInfoRequest;
import au.com.melmeren.web.api.model.rules.RuleSetResponse;
import au.com.melmeren.web.api.model.rules.RulesRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes the requests the SDK posts as JSON, and reads the rules the server answers with.
 * Positions are GeoJSON positions, [longitude, latitude] (see {@link GeoJsonCodec}).
 *
 * <h3>Rules request (written)</h3>
 * <pre>
 * { "credentials": { "apiKey": "...", "platform": "Android" },
 *   "version": "15.3.0",
 *   "deviceInfo": { "installRef": "...", "screenState": "true", "installationId": "...",
 *                   "deviceModel": "MANUFACTURER_MODEL", "provider": "gps", "osVersion": "14",
 *                   "speed": 0.0 },
 *   "point": [lon, lat],
 *   "maximumPageNumber": 500 }
 * </pre>
 *
 * <h3>Rules response (read)</h3>
 * <pre>
 * { "ruleSet": {
 *     "geometry": GEOMETRY,                    the page; a circle makes a download on leaving 70% of it
 *     "timeRange": { "delaySeconds": 3600 },   optional; the next scheduled download
 *     "rules": [ RULE, ... ] } }
 *
 * RULE      = { "name": "...", "label": "...", "condition": CONDITION, "actions": [ ACTION, ... ] }
 * CONDITION = { "type": "fence", "fence": FENCE }
 *           | { "type": "beacon", "proximity": "a Proximity constant", "beacon": BEACON }
 *           | { "type": "composite", "conditions": [ CONDITION, ... ] }
 * FENCE     = { "id": "uuid", "name": "...", "applicationId": "...", "accuracy": "High" | "Low",
 *               "geometry": GEOMETRY }                                    (accuracy optional)
 * BEACON    = { "id": "uuid", "name": "...", "macAddress": "AA:BB:CC:DD:EE:FF",
 *               "description": "...", "range": 10, "txPower": -59, "location": [lon, lat] }
 *                                                       (its geometry is the location point)
 * ACTION    = { "type": "zoneCheckInOut", "zoneId": "uuid", "zoneName": "...", "checkOut": true,
 *               "suppressionSeconds": 300 }
 *           | { "type": "applicationNotification", "customData": { "key": "value", ... } }
 * GEOMETRY  = a GeoJSON geometry of GeoJsonWriter's types:
 *             { "type": "Point", "coordinates": [lon, lat] }
 *             { "type": "Point", "coordinates": [lon, lat], "radius": metres }    a circle
 *             { "type": "LineString", "coordinates": [ [lon, lat], ... ] }
 *             { "type": "Polygon", "coordinates": [ [ [lon, lat], ... ] ] }       the outer ring
 * </pre>
 * Every rule of a zone carries the zone's "zoneCheckInOut" action.
 *
 * <h3>Log request (written)</h3>
 * <pre>
 * { "entry": { "exceptionTraceLog", "debugLog", "apiKey", "installationRef", "batteryStatus",
 *              "deviceType", "osVersion", "sdkVersion", "platform", "locationMethod", "speed",
 *              "backLightStatus",                                              (strings)
 *              "lastUpdateTime", "timeStamp",                                  (ISO-8601 instants)
 *              "geoLocation": { "point": [lon, lat], "accuracy": 12.0, "altitude": 30.0 } },
 *   "credentials": { "apiKey": "...", "platform": "Android" },
 *   "sdkVersion": "15.3.0" }
 * </pre>
 * Absent values are left out.
 */
public class RequestSerializer {

    public JSONObject getJSONForRequest(SemaphoreRequest request) throws JSONException {
        // Only a RulesRequest is accepted; any other SemaphoreRequest fails here with a
        // ClassCastException.
        RulesRequest rulesRequest = (RulesRequest) request;
        JSONObject json = new JSONObject();
        // toJson gives null for missing credentials, and org.json's put with a null value removes
        // the key; this is how absent values stay out of the output.
        json.put("credentials", toJson(rulesRequest.getCredentials()));
        json.put("version", rulesRequest.getVersion());
        DeviceInfoRequest deviceInfo = rulesRequest.getDeviceInfo();
        // Without device info the whole deviceInfo object is left out, not written empty.
        if (deviceInfo != null) {
            JSONObject device = new JSONObject();
            device.put("installRef", deviceInfo.getInstallRef());
            device.put("screenState", deviceInfo.getScreenState());
            device.put("installationId", deviceInfo.getInstallationId());
            device.put("deviceModel", deviceInfo.getDeviceModel());
            device.put("provider", deviceInfo.getProvider());
            device.put("osVersion", deviceInfo.getOsVersion());
            // Written as a double; JSONObject rejects a NaN or infinite number with a
            // JSONException, so such a speed fails the whole request.
            device.put("speed", (double) deviceInfo.getSpeed());
            json.put("deviceInfo", device);
        }
        // A request with no point simply lacks the point key.
        if (rulesRequest.getPoint() != null) {
            json.put("point", toPosition(rulesRequest.getPoint()));
        }
        json.put("maximumPageNumber", rulesRequest.getMaximumPageNumber());
        return json;
    }

    public JSONObject serialize(LogRequest request) throws JSONException {
        JSONObject json = new JSONObject();
        RemoteDeviceDataLogEntry entry = request.getEntry();
        // A missing entry leaves out only the entry object; credentials and sdkVersion are still
        // written.
        if (entry != null) {
            JSONObject log = new JSONObject();
            log.put("exceptionTraceLog", entry.getExceptionTraceLog());
            log.put("debugLog", entry.getDebugLog());
            log.put("apiKey", entry.getApiKey());
            log.put("installationRef", entry.getInstallationRef());
            log.put("batteryStatus", entry.getBatteryStatus());
            log.put("deviceType", entry.getDeviceType());
            log.put("osVersion", entry.getOsVersion());
            log.put("sdkVersion", entry.getSdkVersion());
            log.put("platform", entry.getPlatform());
            // Dates become ISO-8601 UTC text through toInstant; a null date becomes null and so
            // drops the key.
            log.put("lastUpdateTime", toInstant(entry.getLastUpdateTime()));
            log.put("timeStamp", toInstant(entry.getTimeStamp()));
            log.put("locationMethod", entry.getLocationMethod());
            log.put("speed", entry.getSpeed());
            log.put("backLightStatus", entry.getBackLightStatus());
            Location location = entry.getGeoLocation();
            if (location != null) {
                JSONObject geoLocation = new JSONObject();
                // A location without a point still gets accuracy and altitude.
                if (location.getPoint() != null) {
                    geoLocation.put("point", toPosition(location.getPoint()));
                }
                // Both numbers go through put(double), so a NaN or infinite value makes the call
                // throw.
                geoLocation.put("accuracy", (double) location.getAccuracy());
                geoLocation.put("altitude", location.getAltitude());
                log.put("geoLocation", geoLocation);
            }
            json.put("entry", log);
        }
        json.put("credentials", toJson(request.getCredentials()));
        json.put("sdkVersion", request.getSdkVersion());
        return json;
    }

    public RuleSetResponse getRulesResponseFromJSON(JSONObject json) throws JSONException {
        // ruleSet is required: getJSONObject throws if it is missing or not an object. geometry,
        // timeRange and rules are all optional.
        JSONObject ruleSetJson = json.getJSONObject("ruleSet");
        RuleSet ruleSet = new RuleSet();
        if (ruleSetJson.has("geometry")) {
            ruleSet.setGeometry(readGeometry(ruleSetJson.getJSONObject("geometry")));
        }
        if (ruleSetJson.has("timeRange")) {
            JSONObject timeRangeJson = ruleSetJson.getJSONObject("timeRange");
            TimeRange timeRange = new TimeRange();
            // A timeRange without delaySeconds still sets an empty TimeRange, so the fact that
            // timeRange was present is kept.
            if (timeRangeJson.has("delaySeconds")) {
                timeRange.setDelaySeconds(timeRangeJson.getLong("delaySeconds"));
            }
            ruleSet.setTimeRange(timeRange);
        }
        // A HashSet drops the JSON order of the rules; whether two alike rules merge depends on
        // Rule's equals and hashCode.
        Set<Rule> rules = new HashSet<>();
        JSONArray rulesJson = ruleSetJson.optJSONArray("rules");
        if (rulesJson != null) {
            for (int i = 0; i < rulesJson.length(); i++) {
                // One unreadable rule makes the whole response throw; no partial rule set is
                // returned.
                rules.add(readRule(rulesJson.getJSONObject(i)));
            }
        }
        ruleSet.setRules(rules);

        RuleSetResponse response = new RuleSetResponse();
        response.setRuleSet(ruleSet);
        return response;
    }

    private Rule readRule(JSONObject json) throws JSONException {
        Rule rule = new Rule();
        // A missing name or label becomes null.
        rule.setName(json.optString("name", null));
        rule.setLabel(json.optString("label", null));
        // The condition is required; the actions that follow are optional and default to an empty
        // list.
        rule.setCondition(readCondition(json.getJSONObject("condition")));
        List<Action> actions = new ArrayList<>();
        JSONArray actionsJson = json.optJSONArray("actions");
        if (actionsJson != null) {
            for (int i = 0; i < actionsJson.length(); i++) {
                actions.add(readAction(actionsJson.getJSONObject(i)));
            }
        }
        rule.setActions(actions);
        return rule;
    }

    private Condition readCondition(JSONObject json) throws JSONException {
        // type picks the filter class. It is required, and an unknown value ends in a
        // JSONException rather than a null.
        String type = json.getString("type");
        switch (type) {
            case "fence": {
                FenceFilter filter = new FenceFilter();
                filter.setFence(readFence(json.getJSONObject("fence")));
                return filter;
            }
            case "beacon": {
                BeaconFilter filter = new BeaconFilter();
                filter.setBeacon(readBeacon(json.getJSONObject("beacon")));
                // proximity is optional, but when present it must spell a Proximity constant
                // exactly. Otherwise valueOf throws IllegalArgumentException, which is not a
                // JSONException.
                if (json.has("proximity")) {
                    filter.setProximity(Proximity.valueOf(json.getString("proximity")));
                }
                return filter;
            }
            case "composite": {
                CompositeFilter filter = new CompositeFilter();
                List<Condition> conditions = new ArrayList<>();
                // Unlike rules and actions, conditions is required here. Each entry is read by
                // this same method, so composites nest to any depth, and an empty array gives a
                // composite with no conditions.
                JSONArray conditionsJson = json.getJSONArray("conditions");
                for (int i = 0; i < conditionsJson.length(); i++) {
                    conditions.add(readCondition(conditionsJson.getJSONObject(i)));
                }
                filter.setConditions(conditions);
                return filter;
            }
            default:
                throw new JSONException("Unknown condition type: " + type);
        }
    }

    private Action readAction(JSONObject json) throws JSONException {
        String type = json.getString("type");
        switch (type) {
            case "zoneCheckInOut": {
                ZoneCheckInOutAction action = new ZoneCheckInOutAction();
                // zoneId is required; a missing zoneName becomes an empty string, a missing
                // checkOut false, and a missing suppressionSeconds 0.
                action.setZoneId(json.getString("zoneId"));
                action.setZoneName(json.optString("zoneName", ""));
                action.setCheckOut(json.optBoolean("checkOut", false));
                action.setSuppressionSeconds(json.optInt("suppressionSeconds", 0));
                return action;
            }
            case "applicationNotification": {
                ApplicationNotificationAction action = new ApplicationNotificationAction();
                Map<String, String> customData = new HashMap<>();
                JSONObject customDataJson = json.optJSONObject("customData");
                if (customDataJson != null) {
                    // Every value is read as text: getString turns a number or boolean into its
                    // text, so {"n": 5} maps n to "5".
                    Iterator<String> keys = customDataJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        customData.put(key, customDataJson.getString(key));
                    }
                }
                // Without customData the action gets an empty map, never null.
                action.setCustomData(customData);
                return action;
            }
            default:
                throw new JSONException("Unknown action type: " + type);
        }
    }

    private Fence readFence(JSONObject json) throws JSONException {
        Fence fence = new Fence();
        // id and geometry are required; a missing name becomes an empty string and a missing
        // applicationId null.
        fence.setId(json.getString("id"));
        fence.setName(json.optString("name", ""));
        fence.setApplicationId(json.optString("applicationId", null));
        if (json.has("accuracy")) {
            // accuracy must match a Fence.Accuracy constant exactly, case included, such as High;
            // anything else throws IllegalArgumentException.
            fence.setAccuracy(Fence.Accuracy.valueOf(json.getString("accuracy")));
        }
        fence.setGeometry(readGeometry(json.getJSONObject("geometry")));
        return fence;
    }

    private Beacon readBeacon(JSONObject json) throws JSONException {
        Beacon beacon = new Beacon();
        // id and location are required. name and description default to an empty string,
        // macAddress to null, and range and txPower to 0.
        beacon.setID(json.getString("id"));
        beacon.setName(json.optString("name", ""));
        beacon.setMacAddress(json.optString("macAddress", null));
        beacon.setDescription(json.optString("description", ""));
        beacon.setRange(json.optInt("range", 0));
        beacon.setTxPower(json.optInt("txPower", 0));
        // The location array is read as [longitude, latitude], and the beacon's Location holds
        // only that point.
        Point point = GeoJsonCodec.toPoint(toList(json.getJSONArray("location")));
        Location location = new Location();
        location.setPoint(point);
        beacon.setLocation(location);
        return beacon;
    }

    private Geometry readGeometry(JSONObject json) throws JSONException {
        // valueOf needs the exact constant name, such as Point or Polygon, so an unknown type
        // throws IllegalArgumentException before coordinates is read. coordinates is then required
        // for every type.
        GeoJsonWriter.GeoJsonType type = GeoJsonWriter.GeoJsonType.valueOf(json.getString("type"));
        JSONArray coordinates = json.getJSONArray("coordinates");
        switch (type) {
            case Point: {
                Point point = GeoJsonCodec.toPoint(toList(coordinates));
                // A radius beside a Point makes a Circle: {"type": "Point", "coordinates":
                // [144.96, -37.81], "radius": 150} gives a circle of radius 150 around that point.
                // Without a radius the bare Point is returned.
                if (json.has("radius")) {
                    return new Circle(point, json.getDouble("radius"));
                }
                return point;
            }
            case LineString:
                // LineString takes an array, so the list from GeoJsonCodec is copied into one.
                return new LineString(GeoJsonCodec.toPoints(toList(coordinates)).toArray(new Point[0]));
            case Polygon:
                // Only ring 0 is read; any further rings in coordinates are not.
                return new Polygon(GeoJsonCodec.toPoints(toList(coordinates.getJSONArray(0))));
            // Any other GeoJsonType constant that valueOf accepts ends here.
            default:
                throw new JSONException("Unsupported geometry type: " + type);
        }
    }

    /**
     * Turns a JSON array into a list, nested arrays into nested lists, as GeoJsonCodec reads them.
     */
    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Nested arrays recurse: [[1, 2], [3, 4]] becomes a list of the two lists [1, 2] and
            // [3, 4]. Numbers and other values are kept as org.json returns them.
            Object value = array.get(i);
            list.add(value instanceof JSONArray ? toList((JSONArray) value) : value);
        }
        return list;
    }

    private static JSONArray toPosition(Point point) {
        // A new codec is made for each call; its coordinate for the point, in the [longitude,
        // latitude] order the class comment shows, becomes the JSON array.
        return new JSONArray(new GeoJsonCodec().toCoordinate(point));
    }

    private static JSONObject toJson(Credentials credentials) throws JSONException {
        // Null in gives null out, so the caller's put drops the credentials key.
        if (credentials == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("apiKey", credentials.getApiKey());
        json.put("platform", credentials.getPlatform());
        return json;
    }

    private static String toInstant(Date date) {
        // Epoch milliseconds become ISO-8601 UTC text: a Date of 1500 ms gives
        // "1970-01-01T00:00:01.500Z".
        return date == null ? null : Instant.ofEpochMilli(date.getTime()).toString();
    }
}
