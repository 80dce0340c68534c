/*
 * Read-only view of an app shortcut: its id, labels, launch intents, target package and activity,
 * icon, rank and its state flags.
 */
package unnamed

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.Drawable

interface ShortcutInfo {
    fun isDynamic(): Boolean

    fun getLongLabel(): CharSequence?

    fun isImmutable(): Boolean

    fun getLastUpdated(): Long

    fun isCached(): Boolean

    fun getCategories(): Set<String>?

    fun getCreationTime(): Long

    fun getShortLabel(): CharSequence?

    fun getIntents(): Array<Intent>?

    fun getDisabledMessage(): CharSequence?

    fun isEnabled(): Boolean

    /**
     * The id, unlike the labels and activity, is never null.
     */
    fun getId(): String

    fun getActivity(): ComponentName?

    fun getIconForDensity(density: Int): Drawable?

    fun getTargetPackage(): String

    fun getRank(): Int

    fun isPinned(): Boolean
}
