/*
 * Wraps android.icu Transliterator behind a single-method interface. create calls the class
 * directly when BuildInfo.hasIcu is set, and otherwise reaches the same class through reflection.
 * It returns null after reporting the error if lookup or creation fails.
 */
package unnamed

import android.icu.text.Transliterator
import dralalio.launcher.util.BuildInfo
import dralalio.launcher.util.reportError
import java.lang.reflect.Method

fun interface Transliterator2 {
    fun transliterate(text: String): String?

    companion object {
        fun create(id: String): Transliterator2? {
            return try {
                when {
                    BuildInfo.hasIcu -> IcuTransliterator(Transliterator.getInstance(id))
                    else -> {
                        val clazz = Class.forName("android.icu.text.Transliterator")
                        val getInstance = clazz.getMethod("getInstance", String::class.java)
                        val transliterateMethod = clazz.getMethod("transliterate", String::class.java)

                        if (getInstance != null && transliterateMethod != null)
                            // If getInstance returns null, create returns null instead of wrapping
                            // it.
                            ReflectiveTransliterator(getInstance.invoke(null, id) ?: return null, transliterateMethod)
                        else null
                    }
                }
            } catch (th: Throwable) {
                th.reportError()
                null
            }
        }
    }
}

private class ReflectiveTransliterator(private val target: Any, private val transliterateMethod: Method) :
    Transliterator2 {
    /**
     * An error during the reflective call is reported and gives null, so callers see the same
     * result as a failed create.
     */
    override fun transliterate(text: String): String? = try {
        transliterateMethod.invoke(target, text) as String?
    } catch (th: Throwable) {
        th.reportError()
        null
    }
}

private class IcuTransliterator(private val transliterator: Transliterator) : Transliterator2 {
    /**
     * Unlike the reflective version, this calls ICU directly and lets its exceptions reach the
     * caller.
     */
    override fun transliterate(text: String): String? = transliterator.transliterate(text)
}
