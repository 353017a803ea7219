/*
 * Holds per-project tuning values, with field initializers as defaults and read-only accessors.
 * TempoConfig is nested inside it for tempo timing. Nothing in the class writes a field after
 * construction, so any value other than a default must come from a deserializer that sets fields
 * directly; the public no-argument constructors let such a reader create both classes. Accessor
 * names mix the get-prefixed and bare styles, and usageProfile returns the same field as
 * getMovementType.
 */
package au.com.melmeren.model;

/**
 * Settings the backend hands each project, read as JSON by field name. Every field has a default,
 * which stays in place when the JSON leaves the field out.
 */
public class RemoteConfig {
    // Geo-triggering: accuracies and distances in metres.
    private MovementType movementType = MovementType.DEFAULT;
    /**
     * The defaults keep minAccuracy (3 m) below maxAccuracy (50 m). Nothing here enforces that
     * order when other values arrive.
     */
    private double minAccuracy = 3;
    private double maxAccuracy = 50;
    private double triggerThreshold = 50;
    private double wifiAccuracyLimit = 50;
    private double triggerAccuracyThreshold = 50;
    /**
     * Held as a double even though it counts seconds, so a fractional value such as 0.5 survives.
     */
    private double checkoutIntervalSeconds = 60;
    private double minCheckoutDistance = 50;
    /**
     * A long count of seconds; the default of 86400 is one day.
     */
    private long refreshIntervalSeconds = 86400;
    private double safeLowDistance = 1000;
    private double safeRadius = 100;

    // Beacon scanning cycles.
    private int coolOffCycleSeconds = 30;
    private int discoveryCycleSeconds = 10;

    // Location updates.
    private boolean useAlarmTimers = false;
    private double lowAccuracyThreshold = 100;
    /**
     * With the defaults, the fine bound (50 m) is tighter than the low bound (100 m).
     */
    private double fineAccuracyThreshold = 50;
    private boolean lowUpdateFilterEnabled = false;
    private double speedThreshold = 500;

    /**
     * Created eagerly, so getTempoConfig returns a usable object even when the nested config is
     * absent from the input.
     */
    private TempoConfig tempoConfig = new TempoConfig();

    public RemoteConfig() {
    }

    public MovementType getMovementType() {
        return movementType;
    }

    /**
     * The movement type under the name the location updates use.
     */
    public MovementType usageProfile() {
        return movementType;
    }

    public double getMinAccuracy() {
        return minAccuracy;
    }

    public double getMaxAccuracy() {
        return maxAccuracy;
    }

    public double getTriggerThreshold() {
        return triggerThreshold;
    }

    public double getWifiAccuracyLimit() {
        return wifiAccuracyLimit;
    }

    public double getTriggerAccuracyThreshold() {
        return triggerAccuracyThreshold;
    }

    public double getCheckoutIntervalSeconds() {
        return checkoutIntervalSeconds;
    }

    public double getMinCheckoutDistance() {
        return minCheckoutDistance;
    }

    public long getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public double getSafeLowDistance() {
        return safeLowDistance;
    }

    public double getSafeRadius() {
        return safeRadius;
    }

    public int getCoolOffCycleSeconds() {
        return coolOffCycleSeconds;
    }

    public int getDiscoveryCycleSeconds() {
        return discoveryCycleSeconds;
    }

    public boolean useAlarmTimers() {
        return useAlarmTimers;
    }

    public double lowAccuracyThreshold() {
        return lowAccuracyThreshold;
    }

    public double fineAccuracyThreshold() {
        return fineAccuracyThreshold;
    }

    public boolean lowUpdateFilterEnabled() {
        return lowUpdateFilterEnabled;
    }

    public double speedThreshold() {
        return speedThreshold;
    }

    public TempoConfig getTempoConfig() {
        return tempoConfig;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, including the nested config through its own
        // toString.
        return "RemoteConfig{movementType=" + movementType + ", minAccuracy=" + minAccuracy
                + ", maxAccuracy=" + maxAccuracy + ", triggerThreshold=" + triggerThreshold
                + ", wifiAccuracyLimit=" + wifiAccuracyLimit + ", triggerAccuracyThreshold=" + triggerAccuracyThreshold
                + ", checkoutIntervalSeconds=" + checkoutIntervalSeconds + ", minCheckoutDistance=" + minCheckoutDistance
                + ", refreshIntervalSeconds=" + refreshIntervalSeconds + ", safeLowDistance=" + safeLowDistance
                + ", safeRadius=" + safeRadius + ", coolOffCycleSeconds=" + coolOffCycleSeconds
                + ", discoveryCycleSeconds=" + discoveryCycleSeconds + ", useAlarmTimers=" + useAlarmTimers
                + ", lowAccuracyThreshold=" + lowAccuracyThreshold + ", fineAccuracyThreshold=" + fineAccuracyThreshold
                + ", lowUpdateFilterEnabled=" + lowUpdateFilterEnabled + ", speedThreshold=" + speedThreshold
                + ", tempoConfig=" + tempoConfig + "}";
    }

    /**
     * Tempo's timing, in seconds: the update interval it works from and how long tracking lasts.
     */
    public static class TempoConfig {
        /**
         * With the defaults, one expiration window of 3600 s holds 60 intervals of 60 s.
         */
        private long retryInterval = 60;
        private long retryExpiration = 3600;

        public TempoConfig() {
        }

        public long getRetryInterval() {
            return retryInterval;
        }

        public long getRetryExpiration() {
            return retryExpiration;
        }

        @Override
        public String toString() {
            return "TempoConfig{retryInterval=" + retryInterval + ", retryExpiration=" + retryExpiration + "}";
        }
    }
}
