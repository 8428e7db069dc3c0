package unnamed

/** Composable lambda of three untyped arguments: receiver scope, composer and change mask. */
interface ComposableFunction3 : (Any?, Any?, Any?) -> Any?
