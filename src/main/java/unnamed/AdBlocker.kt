/*
 * Ties the ad and tracker shield to the VPN service. AdBlocker checks hosts against
 * DomainBlocklist while AdBlockSettings says the shield is on, and refresh starts the service when
 * the shield and accessibility access are both on but no tunnel runs. The Context extensions start
 * and stop WiCanFiVpnService, asking for VPN consent first when called from an activity. They also
 * keep the allowlist of left-out apps in appPrefs, which onStartCommand reads on every start.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.provider.Settings
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wicanfi.app.service.WiCanFiVpnService

/**
 * The ad & tracker shield as the card and the stealth proxy use it: its enabled flag and counter
 * live in AdBlockSettings, its hosts come through WiCanFiVpnService's proxy.
 */
class AdBlocker(private val context: Context) {
    fun setEnabled(enabled: Boolean) = AdBlockSettings.setEnabled(context, enabled)

    /** True, and counted, when the shield is enabled and [host] is an ad or tracker host. */
    fun blocks(host: String): Boolean =
        (AdBlockSettings.isEnabled(context) && DomainBlocklist.isAdHost(host)).also {
            if (it) AdBlockSettings.incrementBlockedCount(context)
        }

    /**
     * System-wide access: the user has turned on the app's accessibility service
     * (ShieldAccessibilityService), in the settings screen the card's shortcut opens.
     */
    val systemWideActive: Boolean
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            .orEmpty().contains(context.packageName + "/")

    /** System-wide access as the dashboard shows it; [refresh] reads it again. */
    val systemWideState = mutableStateOf(false)

    /**
     * Reads the access again (the activity does when it resumes, so a grant made in Settings shows
     * on return) and, while the shield is enabled with access, starts the blocker service if it is
     * not running: the card never shows blocking that nothing does.
     */
    fun refresh() {
        // Written before the check, so the dashboard updates even when the service is already
        // running.
        systemWideState.value = systemWideActive
        // Checking running avoids a second start command, which would establish the tunnel again.
        if (systemWideState.value && AdBlockSettings.isEnabled(context) && !WiCanFiVpnService.running.value) {
            context.startBlockerService()
        }
    }
}

/**
 * Starts the service the shield's and the stealth proxy's traffic comes through. From an activity,
 * a missing VPN consent is asked for first (ActivityLauncher: a granted consent starts the service).
 */
fun Context.startBlockerService() {
    // prepare returns null once consent was given, so the consent intent is launched only while
    // consent is missing.
    val consent = VpnService.prepare(this)
    // Without an activity to ask from, the service is started anyway. Its establish then returns
    // null and it stops itself.
    if (consent != null && this is Activity) ActivityLauncher(this).launch(consent) else startVpnService()
}

internal fun Context.startVpnService() {
    startService(Intent(this, WiCanFiVpnService::class.java))
}

fun Context.stopBlockerService() {
    stopService(Intent(this, WiCanFiVpnService::class.java))
}

/** The apps the user left out of the VPN (package names). */
fun allowlistedApps(context: Context): Set<String> = context.appPrefs().getStringSet("allowlisted_apps", null).orEmpty()

/**
 * Lets the user tick the launchable apps to leave out of the VPN; saving keeps the choice, and a
 * running service establishes its tunnel again without them.
 */
fun Context.showAllowlistSelection() {
    // Only apps with a launcher activity are offered, and this app is filtered out so it cannot be
    // ticked.
    val apps = packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
        .filter { it.activityInfo.packageName != packageName }.distinctBy { it.activityInfo.packageName }
    // The names and the labels come from the same list, so the dialog's which index picks the
    // matching package.
    val names = apps.map { it.activityInfo.packageName }
    val chosen = allowlistedApps(this).toMutableSet()
    AlertDialog.Builder(this)
        .setTitle("Exclude/Allowlist Apps")
        .setMultiChoiceItems(apps.map { it.loadLabel(packageManager) }.toTypedArray(), names.map { it in chosen }.toBooleanArray()) { _, which, checked ->
            if (checked) chosen += names[which] else chosen -= names[which]
        }
        .setPositiveButton("Save") { _, _ ->
            appPrefs().edit().putStringSet("allowlisted_apps", chosen).apply()
            // A start command on a running service establishes the tunnel again, so the new
            // allowlist applies at once. A stopped service picks it up at its next start, and
            // Cancel discards the changes kept in chosen.
            if (WiCanFiVpnService.running.value) startBlockerService()
        }
        .setNegativeButton("Cancel", null)
        .show()
}

/** One of the shield card's three tiles: icon and label, green while active. */
@Composable
fun DeepBlockingStatusTile(label: String, icon: ImageVector, isActive: Boolean) {
    val tint = if (isActive) AppColors.activeAccent else AppColors.inactiveAccent
    Column(modifier = Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(16.dp))
        Spacer(modifier = Modifier.height(4.dp))
        Text(label, color = tint, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
    }
}
