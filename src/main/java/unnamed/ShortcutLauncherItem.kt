/*
 * Turns platform shortcuts into launcher items. ShortcutFactory asks LauncherApps for the current
 * user's pinned and dynamic shortcuts and wraps each one in LauncherAppsShortcutInfo. That wrapper
 * forwards to the platform object and loads icons through LauncherApps. An item shows the short
 * label and is excluded when its target package is in excludedPackages. create rebuilds an item
 * under the same id from a fresh query.
 */
package unnamed

import android.content.Context
import android.content.pm.LauncherApps
import android.content.pm.LauncherApps.ShortcutQuery
import android.os.Process
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.util.PackageKey
import dralalio.launcher.util.excludedPackages

/**
 * Built from the target package, so it matches the PackageKey that the LauncherApps callbacks make
 * from a package name; as a data class it compares by name.
 */
val ShortcutInfo.packageKey: PackageKey
    get() = PackageKey(getTargetPackage())

class ShortcutLauncherItem(host: LauncherHost, id: Int, val info: ShortcutInfo) :
    AbstractLauncherItem(host, id, emptyArray()) {
    // Read once at construction, so a new label needs a new item, which create provides.
    override val title: CharSequence? = info.getShortLabel()

    override fun isExcluded(): Boolean = info.getTargetPackage() in excludedPackages
}

class ShortcutFactory(private val host: LauncherHost) {
    val launcherApps = host.context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps

    /** The pinned and dynamic shortcuts, of one package and with the given ids where these are set. */
    fun query(packageName: String? = null, ids: List<String>? = null): List<ShortcutInfo> {
        // A null package or id list leaves that filter unset, so query() with no arguments returns
        // every pinned and dynamic shortcut.
        val query = ShortcutQuery().setPackage(packageName).setShortcutIds(ids)
            .setQueryFlags(ShortcutQuery.FLAG_MATCH_PINNED or ShortcutQuery.FLAG_MATCH_DYNAMIC)
        // getShortcuts may return null, which becomes an empty list.
        return launcherApps.getShortcuts(query, Process.myUserHandle()).orEmpty().map { LauncherAppsShortcutInfo(launcherApps, it) }
    }

    /** The item again with the shortcut's current details, or its old ones where the shortcut is gone. */
    fun create(item: ShortcutLauncherItem): ShortcutLauncherItem {
        // When the query finds nothing, for example because the shortcut is gone, the old info is
        // kept, and the id stays the same either way.
        val info = query(item.info.getTargetPackage(), listOf(item.info.getId())).lastOrNull() ?: item.info
        return ShortcutLauncherItem(host, item.id, info)
    }
}

/** The platform's shortcut, with its icon from LauncherApps. */
class LauncherAppsShortcutInfo(
    private val launcherApps: LauncherApps,
    private val shortcut: android.content.pm.ShortcutInfo
) : ShortcutInfo {
    override fun isDynamic() = shortcut.isDynamic
    override fun getLongLabel() = shortcut.longLabel
    override fun isImmutable() = shortcut.isImmutable
    override fun getLastUpdated() = shortcut.lastChangedTimestamp
    override fun isCached() = shortcut.isCached
    override fun getCategories(): Set<String>? = shortcut.categories
    override fun getCreationTime() = shortcut.lastChangedTimestamp
    override fun getShortLabel() = shortcut.shortLabel
    override fun getIntents() = shortcut.intents
    override fun getDisabledMessage() = shortcut.disabledMessage
    override fun isEnabled() = shortcut.isEnabled
    override fun getId(): String = shortcut.id
    override fun getActivity() = shortcut.activity
    /**
     * The drawable is fetched from LauncherApps on each call.
     */
    override fun getIconForDensity(density: Int) = launcherApps.getShortcutIconDrawable(shortcut, density)
    override fun getTargetPackage(): String = shortcut.`package`
    override fun getRank() = shortcut.rank
    override fun isPinned() = shortcut.isPinned
}
