// Stand-in for Compose UI's MeasurePolicy (androidx.compose.ui.layout): no measuring, it only
// names the layout a node is (Row, Column).
package androidx.compose.ui.layout

/**
 * Compose's MeasurePolicy is a fun interface, not a class.
 */
class MeasurePolicy internal constructor(val layout: String)
