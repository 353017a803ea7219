/*
 * Replays a recorded location session from LocationSession.csv. The rows are loaded once in the
 * constructor, and getLocation returns a fix for any time by linear interpolation between the two
 * rows around it, stamped with the current clock. The timestamp search assumes rows are in
 * ascending time order.
 */
package au.com.melmeren.point.net.engine.testlocationmanager;

import android.location.Location;
import android.util.Log;

import java.util.ArrayList;

public class SessionPlayer extends TestFileLoader {

    private static String FILE_NAME = "LocationSession.csv";
    public static String LOG_TAG = "SessionPlayerLocation";

    private ArrayList<Long> timestamps = new ArrayList<>();
    private ArrayList<Location> locations= new ArrayList<>();

    /**
     * Holds the lower of the two rows used by the latest call; it is rebuilt from 0 on every call.
     */
    private int index = 0;

    /**
     * loadFile runs in the constructor body, after the list fields have been initialised, so
     * onLine can add to them.
     */
    public SessionPlayer() {
        loadFile(FILE_NAME);
    }

    public static boolean hasSession() {
        return TestFileLoader.hasTestFile(FILE_NAME);
    }

    /**
     * Example with rows at 1000 and 2000: time 1500 gives index1 0, index2 1 and r 0.5, the
     * midpoint. Time 500 or 1000 gives row 0, and time 3000 gives the last row. index2 is the
     * first row at or after time and index1 the one before it, so t1 < time <= t2 whenever they
     * differ, and t2 - t1 is never zero.
     */
    public Location interpolateLocation(long time) {
        if (locations.isEmpty()) {
            return null;
        }
        index = 0;
        while ((index < timestamps.size()) && (timestamps.get(index) < time)) {
            index++;
        }

        int index2 = index < timestamps.size() ? index : index -1;
        int index1 = index > 0 ? index -1 : index;

        index = index1;

        if (index2 != index1) {
            Location loc1 = locations.get(index1);
            Location loc2 = locations.get(index2);

            long t1 = timestamps.get(index1);
            long t2 = timestamps.get(index2);

            double dLat = loc2.getLatitude() - loc1.getLatitude();
            double dLng = loc2.getLongitude() - loc1.getLongitude();

            double r = ((double) (time - t1)) / ((double) (t2 - t1));

            // Only latitude and longitude are interpolated; provider and accuracy come from the
            // earlier row, and altitude is not set.
            Location loc = new Location(loc1.getProvider());

            loc.setLatitude(loc1.getLatitude() + r*dLat);
            loc.setLongitude(loc1.getLongitude() + r*dLng);
            loc.setAccuracy(loc1.getAccuracy());
            loc.setTime(System.currentTimeMillis());

            return loc;
        } else {
            // Before the first row or after the last: a copy of that row, stamped now.
            Location loc = new Location(locations.get(index1));
            loc.setTime(System.currentTimeMillis());
            return loc;
        }
    }

    @Override
    protected void onLine(String line) {
        // Rows are timestamp, latitude, longitude, accuracy, provider. A short or non-numeric row
        // is logged and skipped, and spaces are stripped from the provider.
        String[] values = line.split(",");
        try {
            long timestamp = Long.valueOf(values[0]);
            double latitude = Double.valueOf(values[1]);
            double longitude = Double.valueOf(values[2]);
            float accuracy = Float.valueOf(values[3]);
            String provider = values[4].replace(" ","");

            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(accuracy);

            timestamps.add(timestamp);
            locations.add(location);

        } catch(Exception e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    public Location getLocation(long time){
        return interpolateLocation(time);
    }
}
