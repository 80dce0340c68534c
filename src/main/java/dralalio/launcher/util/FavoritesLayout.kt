/*
 * Derives pixel sizes and positions for a launcher screen from the window height, the stored
 * window insets, the theme's action bar size and dimension resources. setHeight caches the action
 * bar size and paddings, then calls every registered listener, so getters built on those fields
 * reflect its last call. updateWindowInsets only stores insets, which getAvailableHeight and the
 * inset getters read live. The favorites top padding is kept in the launcher preferences as a
 * fraction of its clamped default.
 */
package dralalio.launcher.util

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.graphics.Point
import android.view.WindowInsets
import dralalio.launcher.R
import dralalio.launcher.core.LauncherHost
import kotlin.math.roundToInt

@Suppress("MemberVisibilityCanBePrivate")
class FavoritesLayout(private val settings: LauncherHost.LauncherContext) {
    private val context = settings.context
    private val listeners = ArrayList<LayoutListener>()
    private var windowInsets: WindowInsets? = null
    var actionBarSize: Int = 0
        private set
    var contentPadding: Int = 0
        private set
    private var bottomPadding: Int = 0
    private var height: Int = 0
    private val density: Float = getDensity(context)

    val verticalMargin = context.resources.getDimensionPixelSize(R.dimen.toolbar_box_margin_vertical)

    init {
        // The scaled density is read here but not kept.
        getScaledDensity(context)
    }

    private fun notifyListeners() {
        // Iterates over a copy so a listener may add or remove listeners inside its callback
        // without breaking the loop.
        ArrayList(listeners).forEach { it.onLayoutChanged(this) }
    }

    private val usableHeight: Int
        get() = getAvailableHeight() - actionBarSize

    val contentHeight: Int
        get() = getAvailableHeight()

    private fun getBottomPadding(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.bottom_padding)
    }

    private fun computeContentPadding(): Int {
        // Example: density 2 and height 2000 give extraSpace 1000 and (2000 - 1000 + 400) / 2 =
        // 700. Height 1000 at density 3 gives -150, which is raised to actionBarSize.
        val extraSpace = 500 * density
        return ((height - extraSpace + height * 0.2f) / 2.0f).roundToInt()
            .coerceAtLeast(actionBarSize)
    }

    fun computeFavoritesTopPadding(): Int {
        val minPadding = context.resources.getDimensionPixelSize(R.dimen.favorites_top_padding_min)
        val maxPadding = context.resources.getDimensionPixelSize(R.dimen.favorites_top_padding_max)
        // Clamps contentPadding into the resource range, and throws ArithmeticException if the
        // resources give a max below the min.
        if (maxPadding < minPadding) {
            throw ArithmeticException("max ($maxPadding) < min ($minPadding)")
        }
        return maxOf(minPadding, minOf(contentPadding, maxPadding))
    }

    val toolbarHeight: Int
        get() {
            val actionBarSize = readActionBarSize()
            val toolbarPadding = context.resources.getDimension(R.dimen.toolbar_padding_size).toInt()
            return actionBarSize + toolbarPadding
        }

    fun setHeight(height: Int) {
        this.height = height
        this.actionBarSize = readActionBarSize()
        // Order matters here: actionBarSize is the floor inside computeContentPadding, and
        // contentPadding is then clamped by computeFavoritesTopPadding.
        this.contentPadding = computeContentPadding()
        this.bottomPadding = getBottomPadding()
        // The saved fraction, which defaults to 1.0, scales the default padding, and the custom
        // range then clamps it, so a default of 300 with 0.5 gives 150.
        this.favoritesTopPadding = computeFavoritesTopPadding()
            .times(settings.preferences.getFloat("dralalio.launcher.key.FAVORITES_TOP_PADDING_PERCENTAGE", 1.0f))
            .roundToInt()
            .let { clampFavoritesTopPadding(it) }
        notifyListeners()
    }

    fun getTotalHeight(): Int {
        return height
    }

    // Backed by preference
    var favoritesTopPadding: Int = 0

    fun clampFavoritesTopPadding(favoritesTopPadding: Int): Int {
        val minPadding = context.resources.getDimensionPixelSize(R.dimen.favorites_custom_top_padding_min)
        val maxPadding = context.resources.getDimensionPixelSize(R.dimen.favorites_custom_top_padding_max)
        if (maxPadding < minPadding) {
            throw ArithmeticException("max ($maxPadding) < min ($minPadding)")
        }
        return maxOf(minPadding, minOf(favoritesTopPadding, maxPadding))
    }

    val largePadding: Int
        get() = (1.1f * contentPadding).toInt()

    val widgetPadding: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.widget_padding) * 2

    fun getActionBarHeight(): Int {
        return actionBarSize
    }

    fun getSystemGestureTop(): Int {
        // Gesture insets are read only when PlatformSupport.isGestureInsets is set. Otherwise, or
        // with no stored insets, the result is 0.
        return if (PlatformSupport.isGestureInsets) {
            windowInsets?.systemGestureInsets?.top ?: 0
        } else {
            0
        }
    }

    fun getSystemGestureBottom(): Int {
        return if (PlatformSupport.isGestureInsets) {
            windowInsets?.systemGestureInsets?.bottom ?: 0
        } else {
            0
        }
    }

    fun getSystemBottomInset(): Int {
        return windowInsets?.systemWindowInsetBottom ?: 0
    }

    fun getSystemTopInset(): Int {
        return windowInsets?.systemWindowInsetTop ?: 0
    }

    fun getAvailableHeight(): Int {
        return height - getSystemTopInset() - getSystemBottomInset()
    }

    var bottomGap: Int = 0

    private fun readActionBarSize(): Int {
        var actionBarSize = 0
        // The TypedArray is recycled right after reading, and a theme without the attribute yields
        // 0.
        context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize)).apply {
            actionBarSize = getDimension(0, 0.0f).toInt()
            recycle()
        }
        return actionBarSize
    }

    fun clampScrollbarSection(sectionIndex: Int): Int {
        // Example: available height 2000 and action bar 112 give the range 1000 to 1888, so index
        // 3 with a 200-pixel section gives 600, which is raised to 1000.
        val min = (getAvailableHeight() / 2.0f).toInt()
        val max = getAvailableHeight() - actionBarSize
        val sectionHeight: Int = (sectionIndex * context.resources.getDimension(R.dimen.scrollbar_section_size)).toInt()
        if (max < min) {
            throw ArithmeticException("max ($max) < min ($min)")
        }
        return maxOf(min, minOf(sectionHeight, max))
    }

    fun computeCenteredPosition(center: Int, top: Int, height: Int): Int {
        val contentBottom = getAvailableHeight() - bottomPadding - height

        // The top is at least midway between largePadding and the lowest top that still leaves
        // bottomPadding below the item.
        val newTop = center.coerceAtLeast((largePadding + contentBottom) / 2)

        // If the item would then reach past top, it is moved up to end at top, or to center if
        // that is lower.
        return if (newTop + height > top) center.coerceAtLeast(top - height) else newTop
    }

    fun computeCellWidth(): Int {
        // Bounds the cell width to 80 to 500 density-scaled pixels, which is 160 to 1000 at
        // density 2.
        val min = (80 * density).toInt()
        val desired = usableHeight
        val max = (500 * density).toInt()
        if (max < min) {
            throw ArithmeticException("max ($max) < min ($min)")
        }
        return maxOf(min, minOf(desired, max))
    }

    fun addListener(listener: LayoutListener, notify: Boolean) {
        listeners.add(listener)
        if (notify) {
            listener.onLayoutChanged(this)
        }
    }

    // Keeps the item between the action bar and the bottom inset.
    fun computeClampedPosition(position: Int, height: Int): Int {
        val top = getSystemTopInset() + actionBarSize
        val bottom = this.height - getSystemBottomInset()
        // Example: top inset 50, action bar 100 and contentPadding 200 give top 150 and minTop
        // 250. Position 300 with item height 200 gives 200, which is raised to 250.
        var newTop = position - (height / 2f).toInt()
        val minTop = (getSystemTopInset() + contentPadding).coerceAtLeast(top)
        if (newTop < minTop) {
            newTop = minTop.coerceAtMost(position).coerceAtLeast(top)
        }
        return if (newTop + height > bottom) (bottom - height).coerceAtLeast(top) else newTop
    }

    fun getWidgetSize(info: AppWidgetProviderInfo): Point {
        // Provider minimums are already pixels.
        return Point(info.minWidth, info.minHeight)
    }

    fun computeWidgetHeight(min: Int): Int {
        val cellHeight = context.resources.getDimensionPixelSize(R.dimen.widget_virtual_cell_height)
        // Items taller than one virtual cell get at least two cells. Smaller ones get at least
        // widget_min_initial_height.
        return if (min > cellHeight) {
            min.coerceAtLeast(cellHeight * 2)
        } else {
            min.coerceAtLeast(context.resources.getDimensionPixelSize(R.dimen.widget_min_initial_height))
        }
    }

    fun updateWindowInsets(insets: WindowInsets): Boolean {
        // With isInsetsCompare the whole insets object is compared. Otherwise only the top and
        // bottom system window insets are compared, so changes elsewhere are not stored.
        if (PlatformSupport.isInsetsCompare) {
            if (insets == windowInsets) {
                return false
            }
        } else {
            if (insets.systemWindowInsetTop == windowInsets?.systemWindowInsetTop &&
                insets.systemWindowInsetBottom == windowInsets?.systemWindowInsetBottom
            ) {
                return false
            }
        }

        // The first call always stores the insets, since nothing equals the absent previous
        // insets.
        windowInsets = insets

        return true
    }

    interface LayoutListener {
        fun onLayoutChanged(layout: FavoritesLayout)
    }

    fun removeListener(listener: LayoutListener) {
        listeners.remove(listener)
    }

    fun saveFavoritesTopPadding() {
        // Stores the current padding as a fraction of the default, so 150 over 300 gives 0.5,
        // which setHeight multiplies back.
        val fraction = favoritesTopPadding.toFloat() / computeFavoritesTopPadding()
        settings.preferences.edit().putFloat("dralalio.launcher.key.FAVORITES_TOP_PADDING_PERCENTAGE", fraction).apply()
    }

    companion object {

        fun getScaledDensity(context: Context): Float {
            return context.resources.displayMetrics.scaledDensity
        }

        fun getDensity(context: Context): Float {
            return context.resources.displayMetrics.density
        }

    }

    fun getDensity(): Float {
        return density
    }

}
