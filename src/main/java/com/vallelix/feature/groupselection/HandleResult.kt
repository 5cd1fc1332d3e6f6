package com.vallelix.feature.groupselection

import android.app.Activity
import androidx.activity.result.ActivityResult

/**
 * Hands the picked recipient of a finished group selection to the callback; a cancelled
 * selection or one without a recipient calls nothing.
 */
@Suppress("DEPRECATION")
internal fun handleResult(callback: (GroupSelectionActivity.SelectedRecipientExtra) -> Unit, result: ActivityResult) {
    if (result.resultCode != Activity.RESULT_OK) return
    result.data?.getParcelableExtra<GroupSelectionActivity.SelectedRecipientExtra>(GroupSelectionActivity.EXTRA_SELECTED_RECIPIENT)
        ?.let(callback)
}
