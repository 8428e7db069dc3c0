package unnamed;

import kotlin.jvm.internal.Reflection;

/** Text of a function object, as the Kotlin standard library renders lambdas and references. */
public abstract class ReflectionRenderer {
    public static String renderLambdaToString(FunctionWithArity function) {
        return Reflection.renderLambdaToString(function);
    }
}
