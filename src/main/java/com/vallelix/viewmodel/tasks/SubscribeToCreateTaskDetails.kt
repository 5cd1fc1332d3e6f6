package com.vallelix.viewmodel.tasks

import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.usecase.CreateTaskUseCase

/**
 * Builds the details result from task params and toggles; task type is not carried over, and tag
 * visibility follows the toggle alone.
 */
private fun subscribeToCreateTaskDetails(
    params: Pair<CreateTaskUseCase.CreateTaskParams, FeatureToggleModel>
): CreateTaskResult.CreateTaskDetails {
    val (taskParams, taskFeatureToggle) = params
    return CreateTaskResult.CreateTaskDetails(
        recipientEid = taskParams.recipientEid,
        recipientName = taskParams.recipientName,
        recipientIconUrl = taskParams.recipientIconUrl,
        recipientType = taskParams.recipientType,
        isMemberOfGroupRecipient = taskParams.isMemberOfGroupRecipient,
        taskTags = taskParams.tags,
        isTagsFeatureEnabled = taskFeatureToggle.tags
    )
}
