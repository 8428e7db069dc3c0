package unnamed

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * What the shield's "system-wide access" is: turning this service on in the accessibility
 * settings grants it (AdBlocker.systemWideActive). It asks for no events and handles none.
 */
class ShieldAccessibilityService : AccessibilityService() {
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}
}
