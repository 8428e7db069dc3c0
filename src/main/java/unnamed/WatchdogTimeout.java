/*
 * Adapts okio's AsyncTimeout so that subclasses implement only onTimedOut. The caller calls enter
 * before the watched work and hasTimedOutOnExit after it.
 */
package unnamed;

import okio.AsyncTimeout;

/** A timeout that okio's watchdog thread watches: onTimedOut runs there when it fires. */
public abstract class WatchdogTimeout extends AsyncTimeout {
    public abstract void onTimedOut();

    @Override
    protected final void timedOut() {
        onTimedOut();
    }

    /** Leaves the watched section; true when the timeout fired before. */
    public final boolean hasTimedOutOnExit() {
        return exit();
    }
}
