/*
 * Builds a system request for openable image content, with multiple selection as an option, and
 * turns the returned content URIs into java.net.URI values.
 */
package com.vallelix.util.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import java.net.URI

class GetImageContract : ActivityResultContract<GetImageContract.Input, List<URI>>() {

    override fun createIntent(context: Context, input: Input): Intent {
        return Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.isMultiple)
    }

    /**
     * A result other than OK, or a missing intent, gives an empty list.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): List<URI> {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // Multiple picks arrive as clip data. When that is absent or empty, the single data
            // URI is used instead. If that is null too, the list stays empty.
            return mutableListOf<URI>().also { uris ->
                intent.clipData?.takeIf { it.itemCount > 0 }?.let { inputClip ->
                    repeat(inputClip.itemCount) {
                        // The Android Uri is re-parsed from its string, and the URI constructor
                        // throws URISyntaxException if the string is malformed.
                        uris.add(URI(inputClip.getItemAt(it).uri.toString()))
                    }
                } ?: run {
                    intent.data?.let { uris.add(URI(it.toString())) }
                }
            }
        }
        return listOf()
    }

    class Input(val isMultiple: Boolean)
}
