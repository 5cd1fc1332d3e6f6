/*
 * Converts API pronoun options and the user's stored pronoun record into UI items, and converts UI
 * items back into the stored record. When reading a record, custom text takes priority over a
 * predefined code. When writing, Custom is sent with the code "custom" plus its text, and None is
 * sent as an empty code.
 */
package com.vallelix.feature.settings.profile.selection.pronouns

import com.vallelix.module.data.model.api.response.PronounsResponse
import com.vallelix.module.data.model.api.response.UserResponse

class PronounsMapper {

    fun pronounResponseToUiModel(
        pronounsResponse: PronounsResponse.Options,
    ): PronounItemUiModel =
        PronounItemUiModel.Predefined(pronounsResponse.code, pronounsResponse.value)

    fun uiModelToUserPronouns(uiModel: PronounItemUiModel): UserResponse.UserPronouns = when (uiModel) {
        is PronounItemUiModel.Predefined -> UserResponse.UserPronouns(predefined = uiModel.code)
        is PronounItemUiModel.Custom -> UserResponse.UserPronouns("custom", uiModel.customText)
        is PronounItemUiModel.None -> UserResponse.UserPronouns("")
    }

    fun userPronounsToPronounItem(pronouns: UserResponse.UserPronouns?): PronounItemUiModel =
        when {
            // A record with both a predefined code and non-empty custom text becomes Custom, and
            // its code is ignored.
            !pronouns?.custom.isNullOrEmpty() -> PronounItemUiModel.Custom(pronouns?.custom)
            // The display text is left empty because the record holds only the code.
            !pronouns?.predefined.isNullOrEmpty() -> PronounItemUiModel.Predefined(pronouns?.predefined!!, "")
            else -> PronounItemUiModel.None
        }
}
