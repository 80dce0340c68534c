/*
 * Tests FavoritesLayout taken from a started activity's host. They cover the sizes given for a
 * height, how insets are counted, the saved favorites top padding, and the clamp error.
 */
package dralalio.launcher.util

import android.appwidget.AppWidgetProviderInfo
import android.graphics.Insets
import android.graphics.Point
import android.view.WindowInsets
import dralalio.launcher.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class FavoritesLayoutTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and layout.
     */
    private val layout = Robolectric.buildActivity(LauncherActivity::class.java).setup().get().host.itemRegistry

    private fun insets(top: Int, bottom: Int) =
        WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, top, 0, bottom)).build()

    @Test
    fun heightGivesSizesAndTellsListenersOnce() {
        // Zero insets first, so the expected sizes depend on the 2000-pixel height alone.
        layout.updateWindowInsets(insets(0, 0))
        var told = 0
        layout.addListener(object : FavoritesLayout.LayoutListener {
            override fun onLayoutChanged(layout: FavoritesLayout) {
                told++
            }
        }, false)
        // One setHeight call gives exactly one callback, and the values below are those expected
        // for this height at the default density.
        layout.setHeight(2000)
        assertEquals(1, told)
        assertEquals(56, layout.actionBarSize)
        assertEquals(950, layout.contentPadding)
        assertEquals(400, layout.favoritesTopPadding)
        assertEquals(1045, layout.largePadding)
        assertEquals(16, layout.widgetPadding)
        assertEquals(500, layout.computeCellWidth())
        assertEquals(1000, layout.clampScrollbarSection(3))
        assertEquals(1944, layout.clampScrollbarSection(50))
        assertEquals(160, layout.computeWidgetHeight(100))
        assertEquals(64, layout.computeWidgetHeight(50))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun widgetSizeKeepsProviderPixelsOnDenseScreens() {
        // At xhdpi, the provider's minimum 200 by 100 comes back unchanged rather than scaled.
        val info = AppWidgetProviderInfo().apply { minWidth = 200; minHeight = 100 }
        assertEquals(Point(200, 100), layout.getWidgetSize(info))
    }

    @Test
    fun insetsCountOnlyWhenTheyChange() {
        // The first call reports a change; the same insets again report none.
        assertTrue(layout.updateWindowInsets(insets(24, 48)))
        assertFalse(layout.updateWindowInsets(insets(24, 48)))
        layout.setHeight(1000)
        // 1000 minus the 24 top and 48 bottom insets gives 928.
        assertEquals(928, layout.getAvailableHeight())
        // Positions 0 and 2000 with size 100 are held to 80 and 852.
        assertEquals(80, layout.computeClampedPosition(0, 100))
        assertEquals(852, layout.computeClampedPosition(2000, 100))
    }

    @Test
    fun savedFavoritesTopPaddingComesBackWithTheNextHeight() {
        layout.setHeight(2000)
        layout.favoritesTopPadding = 200
        // The saved 200 replaces the 400 that the next setHeight(2000) would otherwise give.
        layout.saveFavoritesTopPadding()
        layout.setHeight(2000)
        assertEquals(200, layout.favoritesTopPadding)
    }

    @Test
    fun clampWithMaxBelowMinThrows() {
        layout.updateWindowInsets(insets(0, 0))
        layout.setHeight(100)
        // At height 100 the bounds for the section cross, and the clamp throws rather than
        // returning a value.
        assertThrows(ArithmeticException::class.java) { layout.clampScrollbarSection(1) }
    }
}
