/*
 * Adapts a flow of ComposeTaskResult into a flow of HasTaskModel.Type by routing each upstream
 * collection through a wrapping collector.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.module.data.model.domain.HasTaskModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChangeTaskToGroupMap(private val upstream: Flow<ComposeTaskResult>) :
    Flow<HasTaskModel.Type> {
    override suspend fun collect(collector: FlowCollector<HasTaskModel.Type>) {
        // A fresh wrapper per collect call keeps separate collections independent.
        val mapFlowCollector = ChangeTaskToGroupMapCollector(collector)
        upstream.collect(mapFlowCollector)
    }
}
