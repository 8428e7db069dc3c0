// Stand-in for Material icons (androidx.compose.material.icons): icons are their names.
package androidx.compose.material.icons

object Icons {
    val Default = Filled

    object Filled
}
