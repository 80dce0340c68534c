/*
 * Base class for launcher items that hold a list of child items, a lock flag and registrations
 * with the host. attach adds the item to the host's attached items unless it is excluded, and
 * always registers it as a listener in the item registry; detach undoes both. remove clears stored
 * state through stateItem, queues the item on the host's pending removals and asks the item
 * manager to update the children. Equality and hashing depend only on id, so two instances with
 * the same id count as one item.
 */
package unnamed

import android.content.Context
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.scrollbar.ScrollbarModel
import dralalio.launcher.util.FavoritesLayout
import dralalio.launcher.util.LauncherSettings
import dralalio.launcher.util.PackageKey
import java.util.Objects

abstract class AbstractLauncherItem protected constructor(
    protected val host: LauncherHost,
    val id: Int,
    categories: Array<Int>,
    private val parent: AbstractLauncherItem? = host.itemManager.rootItem
) : BaseLauncherItem(categories), FavoritesLayout.LayoutListener {
    protected val itemManager: ItemManager = host.itemManager
    var children: MutableList<LauncherItem> = mutableListOf()
        protected set
    var listeners: List<ScrollbarModel.Listener> = emptyList()
        protected set

    private var locked: Boolean = false
    open val isVisible: Boolean = true
    open val title: CharSequence? = null
    open val settings: LauncherSettings? = null
    open val extras: ItemExtras? = null
    open val isSticky: Boolean = false

    protected val context: Context
        get() = host.context

    open fun unlock() {
        locked = false
    }

    fun lock() {
        locked = true
    }

    fun isLocked(): Boolean = locked

    open fun attach() {
        // An excluded item is still registered as a registry listener, so detach must remove both
        // registrations.
        if (!isExcluded()) {
            host.attachedItems.add(this)
        }
        host.itemRegistry.addListener(this, false)
    }

    fun isSelectable(): Boolean = itemManager.canSelect(this)

    open fun canSwap(from: Int, to: Int): Boolean = false
    open fun isDeletable(): Boolean = false
    open fun isInteractive(): Boolean = true

    // The item whose state is cleared on removal; subclasses may point to another item.
    protected open fun stateItem(): AbstractLauncherItem = this

    open fun remove() {
        host.stateRegistry.update(stateItem(), false)
        host.pendingRemovals.add(this)
        itemManager.updateItems(children)
    }

    open fun eject() {}

    fun updateChildren(fromPackages: List<PackageKey>) {
        // Read once before the loop, so onItemUpdated is sent for every replaced index or for none
        // of them.
        val needsUpdate = isSelectable()
        children.forEachIndexed { index, item ->
            if (item is ShortcutLauncherItem && fromPackages.contains(item.info.packageKey)) {
                // The shortcut is replaced at the same index with a fresh item built from the old
                // one, so positions in children stay unchanged.
                children[index] = host.shortcutFactory.create(item)
                if (needsUpdate) itemManager.onItemUpdated(index)
            }
        }
    }

    open fun isEnabledInTree(): Boolean =
        parent?.let { itemManager.isEnabled(it) } ?: itemManager.isRootEnabled()

    protected open fun isDraggable(): Boolean = false

    open fun detach() {
        host.itemRegistry.removeListener(this)
        host.attachedItems.remove(this)
    }

    open fun onAnimationEnd() {}

    override fun onLayoutChanged(layout: FavoritesLayout) {}

    /**
     * Only id is compared, so this matches hashCode and lets collections find an item by id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AbstractLauncherItem) {
            return false
        }
        return id == other.id
    }

    override fun hashCode(): Int = Objects.hash(id)

    override fun toString(): String = "HgT4yRizR+0/fg: " + id
}
