package unnamed

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * The launcher activity: the dashboard, with the app's analytics, gateway client, credentials,
 * update feed, ad blocker and the launcher that asks for the VPN consent (its result comes back here).
 */
class MainActivity : ComponentActivity() {
    private val launcher = ActivityLauncher(this)
    private val blocker by lazy { AdBlocker(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val analytics = AnalyticsLogger.getInstance(this)
        val gateway = GatewayClient(this)
        val credentials = CredentialStore(this)
        val updates = DeviceInfoProvider(this)
        setContent { DashboardScreen(this, analytics, gateway, credentials, updates, launcher, blocker) }
    }

    /** Coming back (from the accessibility settings, say): the shield card reads the access again. */
    override fun onResume() {
        super.onResume()
        blocker.refresh()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        launcher.onActivityResult(requestCode, resultCode)
    }
}
