package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/** The callers waiting on each running fetch, by cache key. */
public final class PendingRequestMap extends HashMap<String, ArrayList<FontResultCallback>> {
}
