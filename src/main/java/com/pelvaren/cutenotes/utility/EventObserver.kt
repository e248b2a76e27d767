/*
 * Observes Event values and passes their content to the callback only when getContentIfNotHandled
 * returns non-null.
 */
package com.pelvaren.cutenotes.utility

import androidx.lifecycle.Observer

/**
 * Observer function when navigate and others.
 *
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<out T>> {
    override fun onChanged(event: Event<out T>?) {
        // A null event or null content skips the callback.
        event?.getContentIfNotHandled()?.let { value ->
            onEventUnhandledContent(value)
        }
    }
}
