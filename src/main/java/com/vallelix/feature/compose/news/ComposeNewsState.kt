/*
 * Holds the whole screen state for composing a news item in one immutable data class. It combines
 * lasting values (the draft model, attachment lists, cover image files and send status) with
 * fields wrapped in OneShot that carry UI commands such as opening pickers or reporting errors.
 * Identity comes from UiStateWithId, delegated to UiStateWithIdDelegate.
 */
package com.vallelix.feature.compose.news

import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.feature.header.CoverImage
import com.vallelix.feature.header.Events
import com.vallelix.feature.header.ShowCoverImageMenu
import com.vallelix.feature.options.AttachmentOption
import com.vallelix.feature.uploads.ShowResizeImageConfirmation
import com.vallelix.module.data.model.domain.ComposeNewsModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot
import java.io.File
import java.time.ZonedDateTime

/**
 * Only the first three properties have defaults, so every construction must pass all the others;
 * copy() also evaluates UiStateWithIdDelegate() again, so each copy gets its own delegate.
 */
@Suppress("LongParameterList")
data class ComposeNewsState(
    val news: ComposeNewsModel? = null,
    val isRecipientGroupsLoaded: Boolean = false,
    val isSingleRecipient: Boolean = false,
    val acknowledgeableEnabled: Boolean,
    val duplicateNewsEnabled: Boolean,
    val showCoverImageMenu: OneShot<ShowCoverImageMenu>,
    val openPublishDatePicker: OneShot<ShowPublishDatePicker>,
    val events: OneShot<Events>,
    val coverImage: CoverImage?,
    val headerBackgroundEid: OneShot<String>,
    val lastCapturedCoverImageEmptyFile: File?,
    val lastCapturedCoverImageFile: File?,
    val lastCroppedCoverImageFile: File?,
    val cropAbleImage: OneShot<CoverImage>,
    val openRecipientList: OneShot<Unit>,
    val hideKeyboard: OneShot<Unit>,
    val showDiscardMessage: OneShot<Boolean>,
    val toggleAttachMenu: OneShot<Boolean>,
    val showAttachmentOptions: OneShot<Set<AttachmentOption>>,
    val files: List<ComposeAttachmentUiModel>,
    val images: List<ComposeAttachmentUiModel>,
    val videos: List<ComposeAttachmentUiModel>,
    val status: Status,
    val sendingSucceed: OneShot<ComposeNewsResult.SendFinished>,
    val recipientRemovedByUser: Boolean,
    val error: OneShot<Throwable>,
    val uploadAttachmentFailed: OneShot<ComposeAttachmentUiModel>,
    val showImageResizeConfirmation: OneShot<ShowResizeImageConfirmation>,
    val openImages: OneShot<OpenImages>,
    val isResizingImage: Boolean,
) : UiStateWithId by UiStateWithIdDelegate() {
    /**
     * Payload for openPublishDatePicker, carrying the date as a ZonedDateTime with its zone.
     */
    data class ShowPublishDatePicker(val date: ZonedDateTime)

    /**
     * Payload for openImages: URLs and names in separate lists plus a selected position, with no
     * size or range relation enforced here.
     */
    data class OpenImages(
        val imageUrls: List<String>,
        val imageNames: List<String>,
        val selectedItemPosition: Int,
    )

    /**
     * Send lifecycle held in the status property.
     */
    enum class Status {
        CAN_SEND,
        CAN_NOT_SEND,
        SENDING,
        SENDING_SUCCEED,
    }
}
