/*
 * Converts an Android SparseIntArray to and from a map-shaped serial form whose keys are the
 * integer keys written as strings. serialize walks the array by position and writes each key and
 * value as alternating elements. deserialize reads those pairs back into a new array until the
 * decoder reports the end.
 */
package dralalio.launcher.backend.model.common

import android.util.SparseIntArray

import kotlinx.serialization.CompositeDecoder
import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.serializer

import kotlinx.serialization.internal.IntDescriptor
import kotlinx.serialization.internal.NamedMapClassDescriptor
import kotlinx.serialization.internal.StringDescriptor

object SparseIntArraySerializer : KSerializer<SparseIntArray> {
    private val keySerializer = String.serializer()
    private val valueSerializer = Int.serializer()

    override val descriptor: SerialDescriptor =
        NamedMapClassDescriptor(SparseIntArray::class.java.simpleName, StringDescriptor, IntDescriptor)

    override fun serialize(encoder: Encoder, value: SparseIntArray) {
        // The size passed is the number of pairs, but keys and values are counted as separate
        // elements, so pair i uses indices 2i and 2i+1; three entries produce indices 0 through 5.
        val output = encoder.beginCollection(descriptor, value.size(), keySerializer, valueSerializer)
        var index = 0

        for (i in 0 until value.size()) {
            val key = value.keyAt(i)
            val v = value.valueAt(i)
            output.encodeSerializableElement(descriptor, index++, keySerializer, key.toString())
            output.encodeSerializableElement(descriptor, index++, valueSerializer, v)
        }

        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SparseIntArray {
        val array = SparseIntArray()

        val input = decoder.beginStructure(descriptor, keySerializer, valueSerializer)
        while (true) {
            val i = input.decodeElementIndex(descriptor)
            if (i == CompositeDecoder.READ_DONE) {
                break
            }

            // keys are written as strings, each followed by its value
            val key: Int = input.decodeSerializableElement(descriptor, i, keySerializer).toInt()
            // The value's element index comes from the decoder instead of being computed as i + 1.
            val index = input.decodeElementIndex(descriptor)
            val value: Int = input.decodeSerializableElement(descriptor, index, valueSerializer)
            // put overwrites an existing entry, so if a key appears twice, the last value read is
            // kept.
            array.put(key, value)
        }
        input.endStructure(descriptor)
        return array
    }
}
