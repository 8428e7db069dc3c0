package unnamed

import androidx.compose.runtime.Composer

/** The dashboard screen's shared composable lambdas. */
object DashboardScreenSingletons {
    /** Content of the blocked-device surface: the blocked row. */
    val surfaceContent: (Composer, Int) -> Unit = { composer, changed -> DeviceBlockedMessage.INSTANCE.invoke(composer, changed) }
}
