/*
 * Shows a conversation-thread list row announcing that a user was deleted, as a separator with a
 * localized message containing their name.
 */
package com.vallelix.feature.conversations.thread

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import nl.vallelix.alliancehealthcare.R

internal class UserDeletedAnnouncementItem(
    private val name: String
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        with(scope) {
            AnnouncementSeparator(stringResource(R.string.CONVERSATION_USER_DELETED, name))
        }
    }
}
