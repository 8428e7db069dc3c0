package unnamed;

import kotlinx.coroutines.CoroutineScope;

/** The coroutine scope that the app's suspend lambdas are launched in. */
public interface CoroutineScope2 extends CoroutineScope {
}
