/*
 * Returns the fallback text only when the given text has zero length.
 */
package com.pelvaren.cutenotes.utility

object StringConverter {
    @JvmStatic
    fun format(text: String, alternativeText: String): String {
        return text.ifEmpty { alternativeText }
    }
}
