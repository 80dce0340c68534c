/*
 * Checks that an ICU id chain turns Cyrillic into plain ASCII, and that an unknown id gives null
 * instead of throwing.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Transliterator2Test {
    @Test
    fun transliteratesWithAnIcuIdAndGivesNullForAnUnknownOne() {
        assertEquals("Privet mir", Transliterator2.create("Any-Latin; Latin-ASCII")!!.transliterate("Привет мир"))
        assertNull(Transliterator2.create("No-Such-Id"))
    }
}
