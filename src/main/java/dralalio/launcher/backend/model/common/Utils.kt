/*
 * Wraps Json string encoding and parsing in suspend functions that switch to Dispatchers.IO, so
 * the calling coroutine suspends rather than blocking its thread while the work runs.
 */
package dralalio.launcher.backend.model.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

suspend fun <T> stringifyAsync(json: Json, serializer: SerializationStrategy<T>, value: T): String {
    return withContext(Dispatchers.IO) {
        json.stringify(serializer, value)
    }
}

@Suppress("UNCHECKED_CAST")
suspend fun <T> parseAsync(json: Json, deserializer: SerializationStrategy<T>, string: String): T {
    return withContext(Dispatchers.IO) {
        json.parse(deserializer as DeserializationStrategy<T>, string)
    }
}
