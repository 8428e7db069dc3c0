/*
 * Draws a padded horizontal row with a warning icon, a spacer and a column holding a bold heading
 * and a smaller explanatory text, emitting nodes directly into the Compose composer. The generic
 * two-argument invoke unwraps the composer and the change flags, then delegates to the typed
 * invoke. The typed invoke opens the row node and then opens the column node while the row is
 * still open. It closes both at the end, so the column's texts sit after the icon and spacer
 * inside the row.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.WarningKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/** Dashboard row with a warning icon telling the user that the device has been blocked. */
public final class DeviceBlockedMessage implements ComposableFunction {
    /**
     * Shared instance; the class has no fields, so one object serves every call.
     */
    public static final DeviceBlockedMessage INSTANCE = new DeviceBlockedMessage();

    public DeviceBlockedMessage() {
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The casts throw ClassCastException unless the first argument is a Composer and the
        // second a Number; returning Unit only satisfies the generic return type.
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void invoke(Composer composer, int $changed) {
        // When the low two bits of $changed equal 2 and the composer allows skipping, the content
        // emitted earlier is kept and nothing below runs, trace calls included.
        if (($changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // The matching traceEventEnd at the bottom is guarded by the same check.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1435144554, $changed, -1, "com.wicanfi.app.ui.screens.ComposableSingletons$DashboardScreenKt.lambda-3.<anonymous> (DashboardScreen.kt:447)");
        }
        // The padding applies on all sides of the row, so the 24 dp icon, the 12 dp gap and the
        // text column all sit 14 dp in from its edges.
        Modifier paddedModifier = PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl(14));
        Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
        Arrangement arrangement = Arrangement.INSTANCE;
        // Children are placed from the start edge and centred vertically, so the icon lines up
        // with the middle of the text column.
        MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(arrangement.getStart(), centerVertically, composer, 48);
        // The key hash, the composition locals and the materialized modifier are read from the
        // outer composer before the row node is opened, and are written into that node below.
        int rowKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0);
        CompositionLocalMap rowLocalMap = composer.getCurrentCompositionLocalMap();
        Modifier rowModifier = ComposedModifierKt.materializeModifier(composer, paddedModifier);
        ComposeUiNode.Companion companion = ComposeUiNode.Companion;
        NodeFactory rowConstructor = companion.getConstructor();
        // Without an applier there is no UI tree to attach nodes to, so this case is reported
        // before any node work begins.
        if (composer.getApplier() == null) {
            ComposablesKt.invalidApplier();
        }
        // A node is created only while inserting; on recomposition the existing row node is
        // reused.
        composer.startReusableNode();
        if (composer.getInserting()) {
            composer.createNode(rowConstructor);
        } else {
            composer.useNode();
        }
        // rowComposer wraps the same composer for the node-update helpers below.
        Composer rowComposer = Updater.constructor_impl(composer);
        ComposableFunction rowSetKeyHash = ComposeHelper.setupNode(companion, rowComposer, rowPolicy, rowComposer, rowLocalMap);
        // The key hash is written on first insertion or when the remembered value differs. For
        // example, a remembered 17 against a current hash of 17 skips the update, while 17 against
        // 42 runs it.
        if (rowComposer.getInserting() || !Intrinsics.areEqual(rowComposer.rememberedValue(), Integer.valueOf(rowKeyHash))) {
            ComposeNodeUpdater.updateKey(rowKeyHash, rowComposer, rowKeyHash, rowSetKeyHash);
        }
        // The padded modifier is set on the row node after the policy and the locals, on every
        // pass through this code.
        Updater.set_impl(rowComposer, rowModifier, companion.getSetModifier());
        RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;
        // The text passed as the content description makes the icon readable to accessibility
        // services; the size modifier fixes the icon at 24 dp square.
        IconKt.Icon_ww6aTOc(WarningKt.getWarning(Icons.INSTANCE.getDefault()), "Device Blocked", SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(24)), ColorKt.Color(4292943176L), composer, 3504, 0);
        SpacerKt.Spacer(SizeKt.width_3ABfNKs(Modifier.Companion, Dp.constructor_impl(12)), composer, 6);
        // The column opens while the row is still open, so it becomes the row's third child after
        // the icon and the spacer. It stacks its children from the top and aligns them to the
        // start edge.
        MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(arrangement.getTop(), Alignment.Companion.getStart(), composer, 0);
        int columnKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0);
        CompositionLocalMap columnLocalMap = composer.getCurrentCompositionLocalMap();
        // The column carries no padding or size of its own.
        Modifier columnModifier = ComposedModifierKt.materializeModifier(composer, Modifier.Companion);
        NodeFactory columnConstructor = companion.getConstructor();
        if (composer.getApplier() == null) {
            ComposablesKt.invalidApplier();
        }
        composer.startReusableNode();
        if (composer.getInserting()) {
            composer.createNode(columnConstructor);
        } else {
            composer.useNode();
        }
        Composer columnComposer = Updater.constructor_impl(composer);
        ComposableFunction columnSetKeyHash = ComposeHelper.setupNode(companion, columnComposer, columnPolicy, columnComposer, columnLocalMap);
        if (columnComposer.getInserting() || !Intrinsics.areEqual(columnComposer.rememberedValue(), Integer.valueOf(columnKeyHash))) {
            ComposeNodeUpdater.updateKey(columnKeyHash, columnComposer, columnKeyHash, columnSetKeyHash);
        }
        Updater.set_impl(columnComposer, columnModifier, companion.getSetModifier());
        ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
        // The heading is drawn at 13 sp in bold, above the explanation.
        TextKt.Text__4IGK_g("Device Access Revoked", null, ColorKt.Color(4288614969L), TextUnitKt.getSp(13), null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 200070, 0, 131026);
        // The explanation is drawn at 11.5 sp, with 15 sp in the line-height position, so the
        // longer sentence keeps even spacing when it wraps.
        TextKt.Text__4IGK_g("This device has been blocked by the network administrator. Campus Wi-Fi authentication is disabled.", null, ColorKt.Color(4290646588L), TextUnitKt.getSp(11.5d), null, null, null, 0L, null, null, TextUnitKt.getSp(15), 0, false, 0, 0, null, null, composer, 3462, 6, 130034);
        // The first endNode closes the column and the second closes the row; dropping one or
        // changing their order would leave the composer's node stack unbalanced.
        composer.endNode();
        composer.endNode();
        // Closes the trace section opened at the top when tracing is active.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
