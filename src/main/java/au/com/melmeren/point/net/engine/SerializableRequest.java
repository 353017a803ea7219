/*
 * Wraps a request in a Serializable holder and hands it back through getRequest; the holder does
 * nothing else.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.semaphore.model.request.SemaphoreRequest;

import java.io.Serializable;

class SerializableRequest implements Serializable {

    private SemaphoreRequest request;

    public SerializableRequest(SemaphoreRequest request, int apiVersion) {
        this.request = request;
    }

    public SemaphoreRequest getRequest() {
        return request;
    }
}
