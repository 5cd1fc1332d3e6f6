package com.vallelix.usecase

import android.content.Context
import nl.vallelix.alliancehealthcare.R
import javax.inject.Inject

class ResourceProvider @Inject constructor(private val context: Context) {

    /**
     * The icon of a file of this type, as a resource URI that image loaders take.
     */
    fun resourceUriForMimeType(mimeType: String): String = "android.resource://${context.packageName}/${R.drawable.ic_attachment_file}"
}
