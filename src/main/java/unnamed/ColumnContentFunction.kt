package unnamed

import androidx.compose.foundation.layout.ColumnScope

/** Content of a Column written as a class: invoked with the column's scope. */
interface ColumnContentFunction : (ColumnScope) -> Unit
