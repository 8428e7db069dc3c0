// Stand-in for Compose UI's saved-state bridge (DisposableSaveableStateRegistry.android.kt): the
// registry's values as the Bundle the activity saves.
@file:JvmName("DisposableSaveableStateRegistry_androidKt")

package androidx.compose.ui.platform

import android.os.Bundle
import androidx.compose.runtime.saveable.SaveableStateRegistry

/** Saves the registry into a Bundle: one list of values per key. */
fun toBundle(registry: SaveableStateRegistry): Bundle = Bundle().apply {
    registry.performSave().forEach { (key, values) -> putSerializable(key, ArrayList(values)) }
}
