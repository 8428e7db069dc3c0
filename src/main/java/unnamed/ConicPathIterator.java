/*
 * Base for iterators over an android.graphics.Path. Subclasses supply hasNext, next and nextVerb,
 * while the constructor checks the path and the conic setting, stores them with the weight and
 * allocates an eight-float point buffer.
 */
package unnamed;

import android.graphics.Path;

import kotlin.jvm.internal.Intrinsics;

public abstract class ConicPathIterator {
    public final int conicEvaluation;
    public final Path path;
    public final float[] points;
    public final float weight;

    public abstract boolean hasNext();

    public abstract PathSegmentType next(float[] outPoints, int offset);

    public abstract int nextVerb(boolean includeConics);

    static {
        // Runs once, when the class is first initialized and before any constructor runs.
        System.loadLibrary("androidx.graphics.path");
    }

    public ConicPathIterator(Path path, int conicEvaluation, float weight) {
        Intrinsics.checkNotNullParameter(path, "path");
        PreconditionsPlatform.requireValidEnum(conicEvaluation, "conicEvaluation");
        this.path = path;
        this.conicEvaluation = conicEvaluation;
        this.weight = weight;
        this.points = new float[8];
    }
}
