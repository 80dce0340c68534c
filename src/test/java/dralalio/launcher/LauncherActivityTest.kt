/*
 * Robolectric tests that start LauncherActivity with two dynamic shortcuts on the shadow
 * LauncherApps. They check the rows shown, which items hear the layout, removal through the tree,
 * in-place replacement when a package's shortcuts change, and when the item animator reuses
 * holders.
 */
package dralalio.launcher

import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.util.FavoritesLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AbstractLauncherItem
import unnamed.DelayedItemAnimator

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    /**
     * ShortcutInfo.Builder takes its package from the context, so the wrapper makes the shortcut
     * belong to the given package.
     */
    private fun addShortcut(packageName: String, id: String, label: String) {
        val app = RuntimeEnvironment.getApplication()
        val context = object : ContextWrapper(app) {
            override fun getPackageName() = packageName
        }
        val shortcut = ShortcutInfo.Builder(context, id).setShortLabel(label).setIntent(Intent(Intent.ACTION_VIEW)).build()
        shadowOf(app.getSystemService(LauncherApps::class.java)).addDynamicShortcut(shortcut)
    }

    private fun start(): LauncherActivity {
        addShortcut("com.example.mail", "inbox", "Inbox")
        addShortcut("com.android.settings", "wifi", "Wi-Fi")
        // setup runs create, start and resume, so onCreate has already queried the two shortcuts.
        return Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
    }

    private fun list(activity: LauncherActivity) =
        activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView

    /**
     * Idling the main looper lets pending layout run first; without it,
     * findViewHolderForAdapterPosition can return null and the !! fails.
     */
    private fun rows(activity: LauncherActivity): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val list = list(activity)
        return (0 until list.adapter!!.itemCount).map {
            (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString()
        }
    }

    @Test
    fun startShowsShortcutRowsAndLeavesExcludedPackagesUnattached() {
        val activity = start()
        assertEquals(listOf("Inbox", "Wi-Fi"), rows(activity))
        // Ids are root 0, Inbox 1 and Wi-Fi 2; the Wi-Fi row shows, yet only the root and Inbox
        // are expected to be attached.
        assertEquals(setOf(0, 1), activity.host.attachedItems.map { it.id }.toSet())
    }

    @Test
    fun attachedItemsHearTheLayoutUntilDetached() {
        val host = start().host
        var told = 0
        // Id 9 is not used by the started items.
        val item = object : AbstractLauncherItem(host, 9, emptyArray()) {
            override fun onLayoutChanged(layout: FavoritesLayout) {
                told++
            }
        }
        item.attach()
        host.itemRegistry.setHeight(1000)
        item.detach()
        host.itemRegistry.setHeight(1200)
        // Only the setHeight before detach reaches the item, so the count is 1, not 2.
        assertEquals(1, told)
        assertFalse(item in host.attachedItems)
    }

    @Test
    fun removeDisablesChildrenAndEmptiesTheQueue() {
        val host = start().host
        val root = host.itemManager.rootItem!!
        val child = root.children[0]
        assertTrue(child.isEnabledInTree())
        // After remove, neither the root nor the child counts as enabled, and the removal queue is
        // left empty.
        root.remove()
        assertFalse(child.isEnabledInTree())
        assertFalse(root.isEnabledInTree())
        assertTrue(host.pendingRemovals.isEmpty())
    }

    @Test
    fun shortcutChangeReplacesOnlyThatPackagesItemInPlace() {
        val activity = start()
        val before = activity.host.itemManager.items.toList()
        // Same package and id with a new label stands in for an updated shortcut, which fires the
        // change callback.
        addShortcut("com.example.mail", "inbox", "Mail")
        assertEquals(listOf("Mail", "Wi-Fi"), rows(activity))
        val after = activity.host.itemManager.items
        // The mail item is a new object yet equal, with the same hash, to the old one, while the
        // settings item stays the very same object.
        assertNotSame(before[0], after[0])
        assertEquals(before[0], after[0])
        assertEquals(before[0].hashCode(), after[0].hashCode())
        assertFalse(after[0] == after[1])
        assertSame(before[1], after[1])
    }

    @Test
    fun animatorReusesLockedHoldersAndFinishesReusedChangesAtOnce() {
        val activity = start()
        rows(activity)
        val list = list(activity)
        val animator = list.itemAnimator as DelayedItemAnimator
        val holder = list.findViewHolderForAdapterPosition(0)!!
        // An unlocked item's holder cannot be reused; once its item is locked it can.
        assertFalse(animator.canReuseUpdatedViewHolder(holder))
        activity.host.itemManager.items[0].lock()
        assertTrue(animator.canReuseUpdatedViewHolder(holder))
        // A change onto the same holder starts nothing, so animateChange returns false and the
        // animator is idle.
        assertFalse(animator.animateChange(holder, holder, 0, 0, 0, 0))
        assertFalse(animator.isRunning)
    }
}
