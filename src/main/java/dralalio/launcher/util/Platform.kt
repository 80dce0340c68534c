package dralalio.launcher.util

import android.os.Build
import android.util.Log

object PlatformSupport {
    /** WindowInsets.getSystemGestureInsets() came with API 29. */
    val isGestureInsets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** WindowInsets.equals() came with API 28. */
    val isInsetsCompare = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}

object BuildInfo {
    /** android.icu came with API 24. */
    val hasIcu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}

fun Throwable.reportError() {
    Log.e("Launcher", toString(), this)
}

/** A package name, as the items compare it. */
data class PackageKey(val packageName: String)

interface LauncherSettings
