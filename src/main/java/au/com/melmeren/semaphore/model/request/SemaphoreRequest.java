package au.com.melmeren.semaphore.model.request;

import java.io.Serializable;

/**
 * Base of the requests sent to the backend.
 */
public abstract class SemaphoreRequest implements Serializable {
}
