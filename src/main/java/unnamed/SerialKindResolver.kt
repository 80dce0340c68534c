/*
 * Chooses the JSON WriteMode for a kotlinx.serialization descriptor from its kind; the
 * suppressions give access to library members that are not public.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.serialization.PolymorphicKind
import kotlinx.serialization.PrimitiveKind
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.StructureKind
import kotlinx.serialization.UnionKind
import kotlinx.serialization.json.Json

object SerialKindResolver {
    @JvmStatic
    fun getSerialKind(json: Json, serialDescriptor: SerialDescriptor): WriteMode {
        return when (serialDescriptor.kind) {
            PolymorphicKind.OPEN -> WriteMode.POLY_OBJ
            StructureKind.LIST -> WriteMode.LIST
            // Element 0 of a map descriptor is its key. Map<String, Int> has a primitive key and
            // yields MAP, while a key that is a class yields LIST only when structured map keys
            // are allowed, and throws otherwise.
            StructureKind.MAP -> {
                val keyDescriptor = serialDescriptor.getElementDescriptor(0)
                when (keyDescriptor.kind) {
                    is PrimitiveKind, UnionKind.ENUM_KIND -> WriteMode.MAP
                    else -> {
                        if (!json.configuration.allowStructuredMapKeys)
                            throw kotlinx.serialization.json.JsonMapInvalidKeyKind(
                                keyDescriptor
                            )
                        else WriteMode.LIST
                    }
                }
            }
            else -> WriteMode.OBJ
        }
    }
}

/** How a descriptor is written in JSON. */
enum class WriteMode { OBJ, LIST, MAP, POLY_OBJ }
