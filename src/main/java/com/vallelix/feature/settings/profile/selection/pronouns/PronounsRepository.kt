/*
 * Serves pronoun options and display text from the local database, scoped to the current network
 * id. The options list is re-read each time the Pronouns database trigger emits. That read runs on
 * the IO dispatcher, and a list equal to the previous one is not emitted again. Display text comes
 * from the database for predefined codes, from the stored text for custom pronouns, and from a
 * string resource for "no pronoun".
 */
package com.vallelix.feature.settings.profile.selection.pronouns

import com.vallelix.dagger.IoDispatcher
import com.vallelix.module.data.model.api.response.PronounsResponse
import com.vallelix.module.data.model.domain.PronounsModel
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.DBUpdateTrigger
import com.vallelix.storage.repository.DBUpdateTriggerIndex
import com.vallelix.usecase.StringProvider
import com.vallelix.util.SharedStorageUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import nl.vallelix.alliancehealthcare.R

class PronounsRepository(
    private val sharedStorageUtils: SharedStorageUtils,
    private val dbHandler: IDBHandler,
    private val dbUpdateTrigger: DBUpdateTrigger,
    private val stringProvider: StringProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * The id is read on first use and then cached, so it must be set in shared storage by then, or
     * the !! throws.
     */
    private val networkEid: String by lazy {
        sharedStorageUtils.networkEid!!
    }

    /**
     * flowOn moves the trigger observation and each database query onto ioDispatcher.
     */
    fun observePronounsList(locale: String): Flow<List<PronounsResponse.Options>> = dbUpdateTrigger
        .observeCo(DBUpdateTriggerIndex.Pronouns)
        .map {
            dbHandler.getPronounsList(networkEid, locale)
        }
        .distinctUntilChanged()
        .flowOn(ioDispatcher)

    fun getPronounDisplayText(pronounItem: PronounItemUiModel): String? = when (pronounItem) {
        is PronounItemUiModel.Predefined -> dbHandler.getPronounText(networkEid, pronounItem.code)
        is PronounItemUiModel.Custom -> pronounItem.customText
        is PronounItemUiModel.None -> stringProvider.getStringById(R.string.PRONOUNS_DISPLAY_NO_PRONOUN)
    }

    fun getPronounTextFromModel(pronounsModel: PronounsModel): String {
        val custom = pronounsModel.custom
        // Empty custom text counts as absent, and a null code is looked up as an empty string.
        return if (custom.isNullOrEmpty()) {
            dbHandler.getPronounText(networkEid, pronounsModel.code ?: "")
        } else {
            custom
        }
    }
}
