/*
 * Renders single dashboard composables in a Robolectric ComponentActivity and checks the layout
 * tree's text, colors, icons and modifier attributes as their Compose state inputs change. The
 * helper show sets the content once and returns a reader that drains the main looper before
 * returning the composition root, so each read sees the tree after recomposition. Tests write to
 * mutableStateOf holders between reads instead of rendering again, so each piece is checked
 * reacting in place. The helper text fetches the first node of a kind, Text by default.
 */
package unnamed

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.LayoutNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardPiecesTest {
    /**
     * Each call of the returned lambda idles the main looper, so state writes made after show are
     * composed before the tree is read. One setContent call keeps a single composition alive for
     * every check in a test.
     */
    private fun show(content: () -> Unit): () -> LayoutNode {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content)
        return { shadowOf(Looper.getMainLooper()).idle(); activity.composition!!.root }
    }

    /**
     * The !! makes a missing node fail the test at the lookup itself, before any assertion on its
     * attributes runs.
     */
    private fun LayoutNode.text(kind: String = "Text") = find { it.kind == kind }!!

    @Test
    fun statusBadgeLabelAndDotFollowTheStates() {
        val active = mutableStateOf(true)
        val connected = mutableStateOf(true)
        val external = mutableStateOf(false)
        val ip = mutableStateOf<String?>("192.168.4.1")
        val reachable = mutableStateOf(true)
        val tree = show { StatusBadge(active, connected, external, ip, reachable) }

        // Reads the tree fresh, so it must be called after the state writes it is meant to verify;
        // the first Text and the first Box carry the label and the status dot.
        fun check(label: String, color: Color, dot: Color) {
            val root = tree()
            assertEquals(label, root.text().text)
            assertEquals(color, root.text().attrs["color"])
            assertEquals(dot, root.find { it.kind == "Box" }!!.attrs["background"])
        }
        // With every input favourable, the label joins the status and the ip with a middle dot,
        // and the text and dot share one color.
        check("ONLINE & ACTIVE · 192.168.4.1", AppColors.online, AppColors.online)
        // While connected, the active flag sets the dot's emphasis: a 1.15 scale when active, and
        // an alpha of 0.4 once active turns false.
        assertEquals(1.15f, tree().find { it.kind == "Box" }!!.attrs["scaleX"])
        active.value = false
        assertEquals(0.4f, tree().find { it.kind == "Box" }!!.attrs["alpha"])

        // External Wi-Fi with connected false wins over the reachable flag, and here the dot
        // carries no alpha attribute at all.
        connected.value = false
        external.value = true
        check("EXTERNAL WI-FI · 192.168.4.1", Color(0xFF0284C7), Color(0xFF0284C7))
        assertNull(tree().find { it.kind == "Box" }!!.attrs["alpha"])

        // With neither connected nor external, reachable chooses the label; toggling ip shows that
        // the suffix appears only when ip is non-null.
        external.value = false
        ip.value = null
        check("GATEWAY REACHABLE", AppColors.mutedText, AppColors.offline)
        ip.value = "192.168.4.1"
        check("GATEWAY REACHABLE · 192.168.4.1", AppColors.mutedText, AppColors.offline)

        // Unreachable gives a bare OFFLINE even though ip is still set.
        reachable.value = false
        check("OFFLINE", AppColors.mutedText, AppColors.offline)
    }

    @Test
    fun authButtonFaceShowsEachStateByPriority() {
        val blocked = mutableStateOf(true)
        val login = mutableStateOf(true)
        val stage = mutableStateOf<String?>("login")
        val reauth = mutableStateOf(true)
        val standby = mutableStateOf(true)
        // The face is a lambda over a RowScope, so the test calls it inside Row to supply that
        // receiver.
        val face = AuthStatusButtonContent(blocked, login, stage, reauth, standby)
        val tree = show { Row { face(this) } }
        val amber = Brush.horizontalGradient(listOf(Color(0xFFD97706), Color(0xFFF59E0B)))

        fun check(label: String, icon: String, background: Brush) {
            val root = tree()
            assertEquals(label, root.text().text)
            assertEquals(Color.White, root.text().attrs["color"])
            val mark = root.find { it.kind == "Icon" || it.kind == "CircularProgressIndicator" }!!
            // Icons are compared by their icon name and the progress indicator by its kind, so one
            // string covers both marks.
            assertEquals(icon, mark.icon ?: mark.kind)
            assertEquals(background, root.find { it.kind == "Box" }!!.attrs["background"])
        }
        // The steps trace the priority: blocked beats everything, then stage "login" shows a
        // spinner, then standby, then reauth, else the plain login face. Each step clears only the
        // input above.
        check("Device Blocked by Administrator", "Lock", Brush.horizontalGradient(listOf(Color(0xFF6B7280), Color(0xFF4B5563))))
        blocked.value = false
        check("Authenticating with Gateway...", "CircularProgressIndicator", Brush.horizontalGradient(listOf(Color(0xFFB45309), Color(0xFFD97706))))
        stage.value = "status"
        check("Campus Wi-Fi Standby", "Bolt", amber)
        standby.value = false
        check("Re-Authenticate Session", "Bolt", amber)
        reauth.value = false
        check("Login to Campus Wi-Fi", "Bolt", amber)
    }

    @Test
    fun privacyBannerShowsTextAndBothCards() {
        // The banner has no inputs, so it is rendered and read once.
        val root = show { PrivacyBannerContent() }()
        assertEquals(AppColors.bodyText, root.find("Your device, your choice. Block unwanted advertising and telemetry across all installed apps.")!!.attrs["color"])
        // The destructuring relies on the info card coming before the warning card in tree order.
        val (info, warning) = root.findAll { it.kind == "Surface" }
        assertEquals(listOf(Color(0xFFF0FDF4), Color(0xFFA7F3D0)), listOf(info.attrs["color"], info.attrs["border"]))
        assertEquals(listOf(Color(0xFFFEF3C7), Color(0xFFFDE68A)), listOf(warning.attrs["color"], warning.attrs["border"]))
        assertEquals("Lock", info.text("Icon").icon)
        assertEquals("Warning", warning.text("Icon").icon)
    }

    @Test
    fun updateNoticeShowsIntroAndDetails() {
        val root = show { UpdateNoticeComposable(DeviceStatus(available = true, version = "1.2", details = listOf("Faster login", "Fixes"))) }()
        // The first Text is the intro line above the card, drawn in the muted color.
        assertEquals(AppColors.mutedText, root.text().attrs["color"])
        val card = root.find { it.kind == "Surface" }!!
        assertEquals(listOf(AppColors.cardSurface, AppColors.cardBorder), listOf(card.attrs["color"], card.attrs["border"]))
        // The version line comes first, then each detail with a bullet prefix, all inside the
        // single card Surface.
        assertEquals(listOf("Version 1.2", "• Faster login", "• Fixes"), card.findAll { it.kind == "Text" }.map { it.text })
    }

    @Test
    fun blockedRowShowsInItsSurfaceOnlyWhileBlocked() {
        val blocked = mutableStateOf(false)
        // Read only by the second Text, so writes to it force recompositions that leave blocked
        // unchanged.
        val other = mutableStateOf(0)
        val tree = show {
            androidx.compose.animation.AnimatedVisibility(blocked.value, content = DashboardVisibilityLambda)
            androidx.compose.material3.Text("pass ${other.value}")
        }
        assertNull(tree().find("Device Access Revoked"))
        blocked.value = true
        other.value = 1
        // The row is checked twice, with other changed between passes, to show it stays correct
        // across an unrelated recomposition.
        for (pass in 1..2) {
            val surface = tree().find { it.kind == "Surface" }!!
            assertEquals(listOf(Color(0xFFFEF2F2), Color(0xFFFECDD3)), listOf(surface.attrs["color"], surface.attrs["border"]))
            // single() requires the surface to hold exactly one row.
            val row = surface.children.single()
            assertEquals(listOf("Icon", "Spacer", "Column"), row.children.map { it.kind })
            val icon = row.children[0]
            assertEquals(listOf("Warning", "Device Blocked", Color(0xFFE11D48)), listOf(icon.icon, icon.contentDescription, icon.attrs["tint"]))
            val (title, body) = row.children[2].children
            assertEquals("Device Access Revoked", title.text)
            // 700 is the bold weight.
            assertEquals(700, title.attrs["fontWeight"])
            assertEquals(Color(0xFF9F1239), title.attrs["color"])
            assertEquals(Color(0xFFBE123C), body.attrs["color"])
            other.value = 2
        }
        blocked.value = false
        assertNull(tree().find("Device Access Revoked"))
    }
}
