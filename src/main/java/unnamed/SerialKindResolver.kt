package unnamed

import kotlinx.serialization.NCQs5Pq94zgeLSFrKsgALjmrF
import kotlinx.serialization.PrimitiveKind
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.StructureKind
import kotlinx.serialization.json.Json

object SerialKindResolver {
    @JvmStatic
    fun getSerialKind(json: Json, serialDescriptor: SerialDescriptor): WriteMode {
        return when (serialDescriptor.kind) {
            NCQs5Pq94zgeLSFrKsgALjmrF.oKStEWRm6C7uuXoHTobHL -> WriteMode.POLY_OBJ
            StructureKind.LIST -> WriteMode.LIST
            StructureKind.MAP -> {
                // Element 0 of a map descriptor describes the key.
                val keyDescriptor = serialDescriptor.getElementDescriptor(0)
                when (keyDescriptor.kind) {
                    is PrimitiveKind, NCQs5Pq94zgeLSFrKsgALjmrF.k1pkNGLTURwgAdvtsflG7iLGL -> WriteMode.MAP
                    else -> {
                        if (!json.configuration.allowStructuredMapKeys)
                            throw kotlinx.serialization.json.GiPEPQN4gKjP6AnhaYX2eQB.rrmdXbvkCVnoZl0NcQz8ybli8M(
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
