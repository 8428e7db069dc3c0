/*
 * Holds the dashboard's fixed Compose colours, each named for the role it plays, plus a few
 * aliases the stealth-proxy card reads.
 */
package unnamed

import androidx.compose.ui.graphics.Color

/** The dashboard's colours by role. */
object AppColors {
    val textPrimary = Color(0xFF111827)
    val textSecondary = Color(0xFF4B5563)
    val bodyText = Color(0xFF374151)
    val mutedText = Color(0xFF6B7280)

    val online = Color(0xFF16A34A)
    val offline = Color(0xFFDC2626)

    val activeAccent = Color(0xFF059669)
    val inactiveAccent = Color(0xFF9CA3AF)
    val activeBackground = Color(0xFFD1FAE5)
    val inactiveBackground = Color(0xFFF3F4F6)
    val stopAccent = Color(0xFFDC2626)
    val trackOff = Color(0xFFD1D5DB)
    val border = Color(0xFFE5E7EB)

    val connectedAccent = Color(0xFF10B981)
    val connectingAccent = Color(0xFFEA580C)
    val idleAccent = Color(0xFFF59E0B)
    val connectedOutline = Color(0xFF34D399)
    val connectedSurface = Color(0xFFECFDF5)
    val cardSurface = Color(0xFFF9FAFB)
    val cardBorder = Color(0xFFE5E7EB)

    val highlight = Color(0xFF2563EB)
    val iconBackground = Color(0xFFEFF6FF)
    val iconTint = Color(0xFF1D4ED8)

    val ConnectedBackground = Color(0xFFD1FAE5)
    val ConnectedBorder = Color(0xFF6EE7B7)

    // The stealth-proxy card's names for the roles above.
    @get:JvmName("getConnectedAccentOfCard")
    val ConnectedAccent get() = connectedAccent
    /**
     * Without JvmName, the getters of MutedText and mutedText would both compile to getMutedText
     * and clash on the JVM; the same holds for the other two renamed aliases.
     */
    @get:JvmName("getMutedTextOfCard")
    val MutedText get() = mutedText
    @get:JvmName("getBodyTextOfCard")
    val BodyText get() = bodyText
    /**
     * TitleText needs no JvmName, since its getter, getTitleText, differs from textPrimary's.
     */
    val TitleText get() = textPrimary
}
