package dralalio.launcher.core

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import dralalio.launcher.util.FavoritesLayout
import unnamed.AbstractLauncherItem
import unnamed.ItemManager
import unnamed.ShortcutFactory

/**
 * What the launcher's items share: the layout they listen to, their list, their states and the
 * shortcut factory.
 */
class LauncherHost(val context: Context) {
    class LauncherContext(val context: Context, val preferences: SharedPreferences)

    /** Items are listed here as disabled once removed; every other item is enabled. */
    class StateRegistry {
        private val disabled = HashSet<AbstractLauncherItem>()

        fun update(item: AbstractLauncherItem, enabled: Boolean) {
            if (enabled) disabled.remove(item) else disabled.add(item)
        }

        fun isEnabled(item: AbstractLauncherItem): Boolean = item !in disabled
    }

    @Suppress("DEPRECATION")
    val itemRegistry = FavoritesLayout(LauncherContext(context, PreferenceManager.getDefaultSharedPreferences(context)))
    val stateRegistry = StateRegistry()
    val attachedItems = LinkedHashSet<AbstractLauncherItem>()
    val pendingRemovals = ArrayList<AbstractLauncherItem>()
    val itemManager = ItemManager(this)
    val shortcutFactory = ShortcutFactory(this)
}
