/*
 * Reads the network's feature switches from the server and exposes them as a flow.
 */
package com.vallelix.storage.repository.featuretoggle

import com.vallelix.api.webservice.FeatureService
import com.vallelix.util.SharedStorageUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import javax.inject.Inject

/**
 * The network's features that the app switches on or off.
 */
data class FeatureToggleModel(val tags: Boolean)

class FeatureToggleRepository @Inject constructor(
    private val featureService: FeatureService,
    private val sharedStorageUtils: SharedStorageUtils
) {
    fun observeFeatureToggles(): Flow<FeatureToggleModel> = flow {
        // Each collection makes a new request, and it needs a network eid in the session.
        emit(FeatureToggleModel(tags = featureService.getFeatures(sharedStorageUtils.networkEid!!).tags))
    }
}
