/*
 * Small accessors for the dashboard's Boolean states, so callers read and write them without
 * touching value directly.
 */
package unnamed

import androidx.compose.runtime.MutableState

/** Reads a dashboard flag (a dialog's or a notice's); a read in a composable follows its changes. */
fun readDialogState(state: MutableState<Boolean>): Boolean = state.value

/** Sets a dashboard flag. */
fun MutableState<Boolean>.writeDialogState(value: Boolean) {
    this.value = value
}
