package unnamed;

import kotlin.jvm.internal.FunctionBase;

/** A function that knows how many arguments it takes: Kotlin's own FunctionBase. */
public interface FunctionWithArity extends FunctionBase<Object> {
}
