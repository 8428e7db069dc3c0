/*
 * Stand-in for the native library "androidx.graphics.path" of androidx.graphics:graphics-path (not
 * served by any registry). ConicPathIterator only loads it and declares no native methods, so the
 * library holds no functions: loading is all its callers ask. The build compiles it with cc into
 * target/native, which the tests take as java.library.path.
 */
