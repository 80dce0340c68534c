/*
 * Builds the home screen as a RecyclerView whose adapter comes from the host's item manager. It
 * fills the list with one item per shortcut that the shortcut factory returns, all under an
 * anonymous root item. Size and window-inset changes reach the host's FavoritesLayout so it can
 * recompute its sizes. A LauncherApps callback refreshes the root's children for a package when
 * that package or its shortcuts change, and ignores the other package events.
 */
package dralalio.launcher

import android.app.Activity
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.Bundle
import android.os.UserHandle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.util.PackageKey
import unnamed.AbstractLauncherItem
import unnamed.DelayedItemAnimator
import unnamed.ShortcutLauncherItem

/** The home screen: the list of the pinned and dynamic shortcuts. */
class LauncherActivity : Activity() {
    /**
     * Set once in onCreate; as a lateinit property, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var host: LauncherHost
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        host = LauncherHost(this)
        val layout = host.itemRegistry
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.itemAnimator = DelayedItemAnimator()
        list.adapter = host.itemManager.adapter
        // Only a change in height counts: a move from 0..1000 to 100..1100 keeps 1000 and makes no
        // call.
        list.addOnLayoutChangeListener { view, _, top, _, bottom, _, oldTop, _, oldBottom ->
            if (bottom - top != oldBottom - oldTop) layout.setHeight(view.height)
        }
        // A true result means the insets changed, so the height-based sizes are recomputed; the
        // insets are returned as they came.
        list.setOnApplyWindowInsetsListener { view, insets ->
            if (layout.updateWindowInsets(insets)) layout.setHeight(view.height)
            insets
        }
        setContentView(list)

        // The root takes id 0 and the shortcuts take ids from 1 in query order, so with Inbox then
        // Wi-Fi they get 1 and 2.
        val root = object : AbstractLauncherItem(host, 0, emptyArray()) {}
        host.itemManager.rootItem = root
        host.shortcutFactory.query().forEachIndexed { index, info ->
            root.children.add(ShortcutLauncherItem(host, index + 1, info).apply { attach() })
        }
        root.attach()
        // The root's own children list is handed over, so ItemManager.canSelect(root) holds by
        // identity.
        host.itemManager.updateItems(root.children)

        // Both change callbacks refresh the same way, with one key built from the package name.
        host.shortcutFactory.launcherApps.registerCallback(object : LauncherApps.Callback() {
            override fun onPackageChanged(packageName: String, user: UserHandle) =
                root.updateChildren(listOf(PackageKey(packageName)))

            override fun onShortcutsChanged(packageName: String, shortcuts: MutableList<ShortcutInfo>, user: UserHandle) =
                root.updateChildren(listOf(PackageKey(packageName)))

            override fun onPackageRemoved(packageName: String, user: UserHandle) {}
            override fun onPackageAdded(packageName: String, user: UserHandle) {}
            override fun onPackagesAvailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) {}
            override fun onPackagesUnavailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) {}
        })
    }
}
