/*
 * Constant names must match Lifecycle.Event's, since LifecycleEventRegistry maps them with
 * valueOf.
 */
package unnamed;

/** A lifecycle event, named as androidx.lifecycle's Lifecycle.Event names it. */
public enum LifecycleEvent {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
}
