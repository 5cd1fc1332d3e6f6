/*
 * Builds a CommentUiModel from a CommentModel. Most display fields, such as reactions, body,
 * pronoun, timestamp, attachments and translation, are delegated to CommonMappers, and the
 * comment's own flags are copied straight across. The network settings feed both the pronoun
 * mapping and the decision whether the comment's options menu is offered.
 */
package com.vallelix.ui.models.mappers

import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.response.PronounsResponse
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.ui.models.CommentUiModel
import com.vallelix.usecase.StringProvider
import com.vallelix.util.PermissionUtil

class CommentUiMappers(
    private val stringProvider: StringProvider,
    private val commonMappers: CommonMappers
) {
    /**
     * A null translation leaves translationUiModel null, and a null restriction state maps to
     * isRestricted = false.
     */
    fun mapToUiModel(
        model: CommentModel,
        network: NetworkResponse,
        isExpanded: Boolean,
        translation: TranslationModel? = null,
        restricted: RestrictableModel.State?,
        featureToggleModel: FeatureToggleModel,
        options: List<PronounsResponse.Options>?
    ): CommentUiModel = CommentUiModel(
        eid = model.eid,
        reactions = commonMappers.reactions(model),
        hasOptions = hasOptions(model, network),
        body = commonMappers.body(model, isExpanded),
        postingFailed = model.isPostingFailed,
        authorEid = model.authorEid,
        avatar = model.authorAvatar,
        authorName = model.authorName,
        pronoun = commonMappers.pronoun(model, options, network, featureToggleModel),
        authorState = model.authorState.toUiModel(),
        isExternalUser = model.isExternalAuthor,
        timestamp = commonMappers.timestamp(model),
        isEdited = model.isEdited,
        attachments = commonMappers.attachments(model),
        permissions = model.permissions,
        deletedText = commonMappers.deletedText(model),
        translationUiModel = translation?.let { commonMappers.translation(it) },
        isRestricted = restricted?.isLocked ?: false
    )

    /**
     * Options are offered when the comment grants cancel, edit or delete, or is edited, or when
     * translations are on and the comment is not deleted.
     */
    private fun hasOptions(model: CommentModel, network: NetworkResponse): Boolean {
        // Comparing with true treats a null flag as translations disabled.
        val isTranslationsVisible = network.isTranslationsEnabled == true
        // For example, a deleted, unedited comment with none of these permissions returns false
        // even with translations enabled.
        return PermissionUtil.hasAnyPermissions(
            model.permissions,
            "cancel",
            "edit",
            "delete"
        ) ||
            model.isEdited ||
            (isTranslationsVisible && !model.isDeleted)
    }
}
