/*
 * Keeps a ViewState that the constructor seeds and lifecycle events then update. It reacts only to
 * ON_START and ON_STOP and ignores every other event. It must be added as an observer of the
 * lifecycle it was built with to stay current.
 */
package au.com.melmeren.point;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import au.com.melmeren.point.net.engine.ViewState;

/**
 * Follows whether the app is in view: it starts in the foreground when asked to (a foreground
 * notification is shown) or when the lifecycle is already started, then follows the lifecycle's
 * start and stop.
 */
public class ViewStateObserver implements LifecycleEventObserver {
    /**
     * volatile, so a read on another thread sees the latest value written from lifecycle
     * callbacks.
     */
    private volatile ViewState viewState;

    public ViewStateObserver(boolean foreground, Lifecycle lifecycle) {
        // Reading the lifecycle's current state makes the value right before any event arrives.
        // The foreground flag forces FOREGROUND even when the lifecycle is below STARTED.
        viewState = foreground || lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                ? ViewState.FOREGROUND : ViewState.BACKGROUND;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            viewState = ViewState.FOREGROUND;
        } else if (event == Lifecycle.Event.ON_STOP) {
            viewState = ViewState.BACKGROUND;
        }
    }

    public ViewState getViewState() {
        return viewState;
    }
}
