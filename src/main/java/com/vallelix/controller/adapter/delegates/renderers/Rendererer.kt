package com.vallelix.controller.adapter.delegates.renderers

/**
 * Shows a value in the views it was given.
 */
interface Rendererer<T> {
    fun render(item: T)
}
