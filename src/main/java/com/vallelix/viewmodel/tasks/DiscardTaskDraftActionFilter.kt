/*
 * Exposes a flow of ComposeTaskAction as a flow typed DiscardTaskDraft, passing each upstream
 * value to DiscardTaskDraftActionFilterCollector.
 */
package com.vallelix.viewmodel.tasks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DiscardTaskDraftActionFilter(private val upstream: Flow<ComposeTaskAction>) :
    Flow<ComposeTaskAction.DiscardTaskDraft> {
    override suspend fun collect(collector: FlowCollector<ComposeTaskAction.DiscardTaskDraft>) {
        // Each collect builds its own wrapper, so the flow can be collected more than once.
        val filterInstanceFlowCollector = DiscardTaskDraftActionFilterCollector(collector)
        upstream.collect(filterInstanceFlowCollector)
    }
}
