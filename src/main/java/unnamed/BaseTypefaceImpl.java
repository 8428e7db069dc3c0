/*
 * Turns font bytes, from raw resources or given buffers, into one Typeface by filling a platform
 * FontFamily entirely through reflection. The constructor resolves the family class and the static
 * create method once, and every later call reuses them. Resource fonts are read into direct
 * buffers, added one by one to a new family, frozen, and then wrapped in a one-element array for
 * the create call.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.FontVariationAxis;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Typefaces below API 28: font files go into a platform FontFamily, reached by reflection, which
 * Typeface.createFromFamiliesWithDefault turns into a typeface. A subclass names another form of
 * that method.
 */
public class BaseTypefaceImpl extends CoroutineUtils {
    /**
     * Both fields are set in the constructor. If a lookup fails, the error is only logged and the
     * field stays null.
     */
    protected Class<?> familyClass;
    protected Method createMethod;

    public BaseTypefaceImpl() {
        try {
            familyClass = Class.forName("android.graphics.FontFamily");
            // The lookup needs the class found just above, because the method's first parameter is
            // an array of that class.
            createMethod = findCreateFromFamiliesMethod(familyClass);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e("TypefaceCompat", "Unable to collect necessary methods for class " + e.getClass().getName(), e);
        }
    }

    public Typeface createFamilyTypeface(Object family) {
        // The create method takes an array of families, so the single family goes into a
        // FontFamily[] of length one. Both int parameters get -1.
        Object families = Array.newInstance(familyClass, 1);
        Array.set(families, 0, family);
        try {
            return (Typeface) createMethod.invoke(null, families, -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked, including an exception thrown inside the
            // create method itself.
            throw new RuntimeException(e);
        }
    }

    public Method findCreateFromFamiliesMethod(Class<?> familyClass) throws NoSuchMethodException {
        // An empty one-element array gives the Class of FontFamily[], a type that can't be named
        // in source when FontFamily is only found at run time.
        Class<?> families = Array.newInstance(familyClass, 1).getClass();
        Method method = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", families, int.class, int.class);
        // getDeclaredMethod can return a non-public method, and setAccessible lets invoke call it.
        method.setAccessible(true);
        return method;
    }

    @Override
    public Typeface createFromResourceFont(Context context, ResourceFontRequest request, Resources resources) {
        // Every resource is read before the family is built. One missing or unreadable id returns
        // null, so no partial typeface is made. An empty id list passes no fonts on.
        List<ByteBuffer> fonts = new ArrayList<>();
        for (int id : request.resourceIds) {
            try (InputStream in = resources.openRawResource(id)) {
                fonts.add(read(in));
            } catch (IOException | Resources.NotFoundException e) {
                return null;
            }
        }
        return createFromBuffers(fonts);
    }

    @Override
    public Typeface createFromBuffers(List<ByteBuffer> fonts) {
        try {
            Object family = familyClass.getConstructor().newInstance();
            Method add = familyClass.getMethod("addFontFromBuffer", ByteBuffer.class, int.class, FontVariationAxis[].class, int.class, int.class);
            for (ByteBuffer font : fonts) {
                // Each buffer is added with index 0 and no variation axes. If the platform refuses
                // one, abortCreation drops the partial family and the remaining buffers are not
                // tried.
                if (!(Boolean) add.invoke(family, font, 0, null, -1, -1)) {
                    familyClass.getMethod("abortCreation").invoke(family);
                    return null;
                }
            }
            // A failed freeze returns null without calling abortCreation.
            if (!(Boolean) familyClass.getMethod("freeze").invoke(family)) {
                return null;
            }
            return createFamilyTypeface(family);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads a font file into the direct buffer the platform takes. */
    static ByteBuffer read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Reading stops when read returns 0 or -1. Bytes collect on the heap first because the
        // total size is unknown.
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        // flip resets the position to 0 and sets the limit to the size, so the platform reads from
        // the start. For example, a 20,000-byte font might take reads of 8192, 8192 and 3616 bytes
        // and end as a buffer with limit 20000.
        ByteBuffer buffer = ByteBuffer.allocateDirect(out.size());
        buffer.put(out.toByteArray()).flip();
        return buffer;
    }
}
