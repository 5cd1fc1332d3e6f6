/*
 * Passes only DuplicateTask values downstream and drops everything else.
 */
package com.vallelix.viewmodel.tasks

import kotlinx.coroutines.flow.FlowCollector

class DuplicateTaskActionFilterCollector(
    private val downstream: FlowCollector<ComposeTaskAction.DuplicateTask>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // A null value fails the is check and is dropped.
        if (value is ComposeTaskAction.DuplicateTask) {
            downstream.emit(value)
        }
    }
}
