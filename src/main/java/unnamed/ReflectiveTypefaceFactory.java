/*
 * Builds a Typeface from one font family by reflectively calling Typeface's
 * createFromFamiliesWithDefault. findCreateFromFamiliesMethod looks up that method for a given
 * family class, and createFamilyTypeface wraps one family in a one-element array of that class and
 * invokes the inherited createMethod with it.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveTypefaceFactory extends BaseTypefaceImpl {
    private static final String CREATE_FROM_FAMILIES_WITH_DEFAULT_METHOD = "createFromFamiliesWithDefault";

    @Override
    public final Typeface createFamilyTypeface(Object mDefaultFamily) {
        // The array's component type must be the family class so it matches the array parameter of
        // the looked-up method.
        final Object familyArray = Array.newInstance(familyClass, 1);
        Array.set(familyArray, 0, mDefaultFamily);
        try {
            // The null receiver marks a static call; "sans-serif" and the two -1 values fill the
            // method's String and int parameters.
            return (Typeface) createMethod.invoke(null, familyArray, "sans-serif", -1, -1);

        } catch (final IllegalAccessException e) {
            // Both reflection failures are wrapped in an unchecked RuntimeException, keeping the
            // original as its cause.
            throw new RuntimeException(e);
        } catch (final InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Method findCreateFromFamiliesMethod(final Class<?> familyClass) throws NoSuchMethodException {
        final Class<?> params[] = new Class[4];
        // The array class is obtained by creating a one-element array of the family class and
        // taking its runtime class.
        params[0] = Array.newInstance(familyClass, 1).getClass();
        params[1] = String.class;
        params[2] = int.class;
        params[3] = int.class;
        final Method createFromFamiliesWithDefaultMethod = Typeface.class.getDeclaredMethod(CREATE_FROM_FAMILIES_WITH_DEFAULT_METHOD, params);
        // getDeclaredMethod also finds non-public methods, and setAccessible lets invoke call it
        // even when it is not public.
        createFromFamiliesWithDefaultMethod.setAccessible(true);
        return createFromFamiliesWithDefaultMethod;
    }
}
