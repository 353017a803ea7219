/*
 * An immutable id and name pair; being Serializable, it can travel as a Bundle or Intent extra.
 */
package au.com.melmeren.point.net.engine;

import java.io.Serializable;

/**
 * A fence as the app sees it.
 */
public class FenceInfo implements Serializable {
    /**
     * A fixed UID keeps serialized forms readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;

    public FenceInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "FenceInfo{id=" + id + ", name=" + name + "}";
    }
}
