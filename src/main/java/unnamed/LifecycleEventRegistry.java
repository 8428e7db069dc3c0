/*
 * Sets its state straight from each event handed to it and notifies observers in the order they
 * were added. Each observer is wrapped once as a LifecycleEventObserver.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** A lifecycle whose state follows the events handed to it; each observer hears every event. */
public final class LifecycleEventRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleEventRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    /** Moves to the event's target state and tells each observer. */
    public void handleLifecycleEvent(LifecycleEvent event) {
        Event lifecycleEvent = Event.valueOf(event.name());
        // Example: ON_PAUSE sets STARTED and ON_STOP sets CREATED. The state is set before
        // observers run, so they read the new one.
        state = lifecycleEvent.getTargetState();
        // Iterates a copy, so observers added or removed during dispatch take effect from the next
        // event.
        for (LifecycleEventObserver observer : new ArrayList<>(observers.values())) {
            observer.onStateChanged(owner, lifecycleEvent);
        }
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // A new observer is not brought up to the current state and hears only later events.
        // Adding it again replaces its wrapper in place.
        observers.put(observer, Lifecycling.lifecycleEventObserver(observer));
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }
}
