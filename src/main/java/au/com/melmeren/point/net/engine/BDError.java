/*
 * Immutable error with a reason and a fatal flag that survives a Parcel round trip.
 */
package au.com.melmeren.point.net.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error the SDK reports to the app. Parcelable, since it travels in intents.
 */
public class BDError implements Parcelable {
    private final String reason;
    private final boolean fatal;

    public BDError(String reason, boolean fatal) {
        this.reason = reason;
        this.fatal = fatal;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; any nonzero int reads as fatal.
     */
    protected BDError(Parcel in) {
        this(in.readString(), in.readInt() != 0);
    }

    public String getReason() {
        return reason;
    }

    public boolean isFatal() {
        return fatal;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass prints its own.
        return getClass().getSimpleName() + ": " + reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reason);
        dest.writeInt(fatal ? 1 : 0);
    }

    /**
     * Builds plain BDError objects; a subclass needs its own CREATOR to come back as itself.
     */
    public static final Creator<BDError> CREATOR = new Creator<BDError>() {
        @Override
        public BDError createFromParcel(Parcel in) {
            return new BDError(in);
        }

        @Override
        public BDError[] newArray(int size) {
            return new BDError[size];
        }
    };
}
