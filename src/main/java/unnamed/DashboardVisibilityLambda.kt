/*
 * Draws the content of an AnimatedVisibility: a full-width Surface with rounded corners, a fixed
 * background colour and a thin coloured border. Its inner content is a shared singleton lambda.
 * The untyped invoke casts its three arguments and forwards them to the typed composable. That
 * composable wraps the drawing in trace events, which are emitted only while tracing is on.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStrokeKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.unit.Dp

object DashboardVisibilityLambda : ComposableFunction3 {
    /**
     * The scope must be an AnimatedVisibilityScope, the composer a Composer and the changed flags
     * a Number, or the cast throws ClassCastException.
     */
    override fun invoke(`$this$AnimatedVisibility`: Any?, `$composer`: Any?, `$changed`: Any?) = invoke(
        `$this$AnimatedVisibility` as AnimatedVisibilityScope,
        `$composer` as Composer,
        (`$changed` as Number).toInt()
    )

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    fun invoke(`$this$AnimatedVisibility`: AnimatedVisibilityScope, `$composer`: Composer, `$changed`: Int) {
        // Both trace calls check the same condition, so this start is paired with the end below
        // while a trace is in progress.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                1529105361, `$changed`, -1, "com.wicanfi.app.ui.screens.ComposableSingletons\$DashboardScreenKt.lambda-4.<anonymous> (DashboardScreen.kt:439)"
            )
        }
        // full-width bordered surface with rounded corners
        val surfaceColor = ColorKt.Color(4294898418L)
        // The corner radius is 14 dp, and the border below is 1.5 dp wide.
        val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(14F))
        val stroke = BorderStrokeKt.BorderStroke_cXLIe8U(Dp.constructor_impl(1.5F), ColorKt.Color(4294888915L))
        // The modifier fills the width and then adds 6 dp of vertical padding; mask 1 leaves
        // horizontal padding at its default. Mask 56 marks contentColor and both elevations as
        // defaulted, so the zeros passed for them are ignored.
        SurfaceKt.Surface_T9BRK9s(
            PaddingKt.`padding_VpY3zN4$default`(
                SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0F, 1, null),
                0.0F, Dp.constructor_impl(6F), 1, null
            ),
            shape, surfaceColor, 0L, 0.0F, 0.0F, stroke, DashboardScreenSingletons.surfaceContent, `$composer`, 14156166, 56
        )
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
