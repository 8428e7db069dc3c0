package unnamed;

import java.util.Arrays;
import java.util.List;

/** Array helpers. */
public abstract class c3 {
    public static List asList(Object[] values) {
        return Arrays.asList(values);
    }
}
