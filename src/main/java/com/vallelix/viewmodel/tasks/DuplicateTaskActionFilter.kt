/*
 * Narrows a flow of ComposeTaskAction to only DuplicateTask actions; its collector drops every
 * other value before it reaches downstream.
 */
package com.vallelix.viewmodel.tasks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DuplicateTaskActionFilter(private val upstream: Flow<ComposeTaskAction>) :
    Flow<ComposeTaskAction.DuplicateTask> {
    override suspend fun collect(collector: FlowCollector<ComposeTaskAction.DuplicateTask>) {
        val filterInstanceFlowCollector = DuplicateTaskActionFilterCollector(collector)
        upstream.collect(filterInstanceFlowCollector)
    }
}
