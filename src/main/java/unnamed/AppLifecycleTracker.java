/*
 * A process-level LifecycleOwner whose registry gets its events from counts of resumed activities;
 * getLifecycle hands that registry to observers.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * The app's own lifecycle, fed by its activities' lifecycle fragments: started with the first
 * started activity and resumed with the first resumed one, each once after a stop or pause was sent
 * (both count as sent at first).
 */
public final class AppLifecycleTracker implements LifecycleOwner {
    public int startedCount;
    public int resumedCount;
    public boolean stopSent = true;
    public boolean pauseSent = true;
    public final LifecycleEventRegistry registry = new LifecycleEventRegistry(this);

    public void activityResumed() {
        // Only the first resumed activity after a pause was sent fires ON_RESUME. When a second
        // activity resumes, the count reaches 2 and nothing more is sent.
        if (++resumedCount == 1 && pauseSent) {
            registry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
            pauseSent = false;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
