package com.vallelix.ui.models

/**
 * Title defaults to null, so a translation may carry only a body.
 */
data class Translation(
    val body: String,
    val title: String? = null
)

/**
 * A model whose text can be shown translated.
 */
interface Translatable {
    val translation: Translation?
}
