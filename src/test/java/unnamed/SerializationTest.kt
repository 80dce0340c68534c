/*
 * Round-trips a SparseIntArray through SparseIntArraySerializer with stringifyAsync and
 * parseAsync. Also checks which WriteMode SerialKindResolver picks for each descriptor kind and
 * JSON configuration.
 */
package unnamed

import android.util.SparseIntArray
import dralalio.launcher.backend.model.common.SparseIntArraySerializer
import dralalio.launcher.backend.model.common.parseAsync
import dralalio.launcher.backend.model.common.stringifyAsync
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.IntDescriptor
import kotlinx.serialization.internal.NamedMapClassDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonException
import kotlinx.serialization.list
import kotlinx.serialization.serializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SerializationTest {
    private val json = Json(JsonConfiguration.Default)

    /**
     * runBlocking waits for the parse, which runs on the IO dispatcher.
     */
    private fun parse(text: String) = runBlocking { parseAsync(json, SparseIntArraySerializer, text) }

    @Test
    fun sparseIntArrayRoundTrips() {
        val array = SparseIntArray().apply { put(3, 30); put(-1, 10); put(7, 70) }
        val text = runBlocking { stringifyAsync(json, SparseIntArraySerializer, array) }
        // Keys are written as strings in ascending order, -1 first, because SparseIntArray keeps
        // its keys sorted.
        assertEquals("""{"-1":10,"3":30,"7":70}""", text)
        // The arrays are compared by toString, since SparseIntArray does not override equals.
        assertEquals(array.toString(), parse(text).toString())
    }

    @Test
    fun repeatedKeyKeepsTheLastValueAndAKeyMustBeANumber() {
        // With a repeated key, the later value 2 replaces the earlier 1.
        assertEquals("{1=2}", parse("""{"1":1,"1":2}""").toString())
        // A key that is not a number fails while being converted to an int.
        assertThrows(NumberFormatException::class.java) { parse("""{"a":1}""") }
    }

    @Test
    fun writeModeFollowsTheDescriptorKind() {
        // A map descriptor whose keys are lists, used for the configuration check at the end.
        val listKeyed = NamedMapClassDescriptor("m", Int.serializer().list.descriptor, IntDescriptor)
        assertEquals(WriteMode.POLY_OBJ, SerialKindResolver.getSerialKind(json, PolymorphicSerializer(Any::class).descriptor))
        assertEquals(WriteMode.LIST, SerialKindResolver.getSerialKind(json, Int.serializer().list.descriptor))
        assertEquals(WriteMode.MAP, SerialKindResolver.getSerialKind(json, SparseIntArraySerializer.descriptor))
        // Enum keys still give MAP.
        assertEquals(WriteMode.MAP, SerialKindResolver.getSerialKind(json, NamedMapClassDescriptor("e", EnumDescriptor("E", arrayOf("A")), IntDescriptor)))
        assertEquals(WriteMode.OBJ, SerialKindResolver.getSerialKind(json, IntDescriptor))
        // Under the default configuration, list keys are refused with JsonException, while the
        // Stable configuration resolves the same descriptor to LIST.
        assertThrows(JsonException::class.java) { SerialKindResolver.getSerialKind(json, listKeyed) }
        val structured = Json(JsonConfiguration.Stable)
        assertEquals(WriteMode.LIST, SerialKindResolver.getSerialKind(structured, listKeyed))
    }
}
