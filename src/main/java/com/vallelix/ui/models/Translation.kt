package com.vallelix.ui.models

/**
 * Title defaults to null, so a translation may carry only a body.
 */
data class Translation(
    val body: String,
    val title: String? = null
)
