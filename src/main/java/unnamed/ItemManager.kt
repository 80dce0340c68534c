/*
 * Holds the root item and the list the adapter shows.
 */
package unnamed

import dralalio.launcher.core.LauncherHost

typealias LauncherItem = AbstractLauncherItem

interface ItemExtras

abstract class BaseLauncherItem(val categories: Array<Int>) {
    open fun isExcluded(): Boolean = false
}

/** The items that the launcher list shows: the children of one item, the root's at the start. */
class ItemManager(private val host: LauncherHost) {
    var rootItem: AbstractLauncherItem? = null
    var items: List<LauncherItem> = emptyList()
        private set
    val adapter = LauncherAdapter(this)

    /**
     * The list passed in is kept, not copied, and is itself changed by removeAll; the host's
     * removal queue is emptied afterwards and the whole adapter is redrawn.
     */
    fun updateItems(items: MutableList<LauncherItem>) {
        items.removeAll(host.pendingRemovals)
        host.pendingRemovals.clear()
        this.items = items
        adapter.notifyDataSetChanged()
    }

    fun onItemUpdated(index: Int) = adapter.notifyItemChanged(index)

    /**
     * True only when the shown list is this item's own children list object.
     */
    fun canSelect(item: AbstractLauncherItem): Boolean = items === item.children

    fun isEnabled(item: AbstractLauncherItem): Boolean = host.stateRegistry.isEnabled(item)

    /**
     * With no root set yet, it counts as enabled.
     */
    fun isRootEnabled(): Boolean = rootItem?.let { isEnabled(it) } ?: true
}
