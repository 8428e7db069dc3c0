package unnamed

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/** The launcher activity: the dashboard, with the app's analytics, gateway client, credentials and update feed. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val analytics = AnalyticsLogger.getInstance(this)
        val gateway = GatewayClient(this)
        val credentials = CredentialStore(this)
        val updates = DeviceInfoProvider(this)
        setContent { DashboardScreen(this, analytics, gateway, credentials, updates) }
    }
}
