/*
 * Chooses the button face from two states owned by the caller. checking takes priority: while it
 * is true, the 14 dp spinner shows whatever updateInfo holds. Otherwise the label reads Update
 * only when updateInfo holds a status whose available is true; a null status, or available false,
 * reads Check.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The update button's face: a spinner while a check runs, else "Update" or "Check". */
@Composable
internal fun RowScope.UpdateIconContent(checking: MutableState<Boolean>, updateInfo: MutableState<DeviceStatus?>) {
    if (checking.value) {
        CircularProgressIndicator(Modifier.size(14.dp), strokeWidth = 2.dp)
    } else {
        Text(if (updateInfo.value?.available == true) "Update" else "Check", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
