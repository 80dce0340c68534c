/*
 * Holds a fixed top-level array of four Android package names.
 */
package dralalio.launcher.util

val excludedPackages = arrayOf(
        "com.android.systemui",
        "com.android.gallery3d",
        "com.android.mediacenter",
        "com.android.settings"
)
