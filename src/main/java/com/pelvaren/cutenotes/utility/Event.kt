/*
 * Wraps a value so that one consumer acts on it once: the first getContentIfNotHandled returns the
 * value and sets hasBeenHandled, later calls return null, and peekContent ignores the flag.
 */
package com.pelvaren.cutenotes.utility

/**
 * Content handed out once by getContentIfNotHandled, and always by peekContent.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
