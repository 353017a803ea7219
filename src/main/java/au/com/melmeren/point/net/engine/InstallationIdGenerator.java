/*
 * Every call gives a different random UUID, so the caller must store the first one to keep an ID
 * stable.
 */
package au.com.melmeren.point.net.engine;

import java.util.UUID;

/**
 * Makes a new installation ID: a random UUID in its string form.
 */
final class InstallationIdGenerator {
    String getID() {
        return UUID.randomUUID().toString();
    }
}
