package com.vallelix.viewmodel.tasks

import android.annotation.SuppressLint
import com.vallelix.extensions.joinToStringWithLimitPostfix
import com.vallelix.module.data.model.domain.TagModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.ui.fragments.tasks.CreateTaskType
import com.vallelix.ui.fragments.tasks.RecipientType
import com.vallelix.ui.fragments.tasks.TaskOperation
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.ui.models.mappers.AttachmentUiMappers
import com.vallelix.usecase.StringProvider
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import com.vallelix.viewmodel.tasks.CreateTaskAction.FetchTaskDetail.FetchType
import java.time.LocalDateTime
import java.util.Date
import java.util.UUID

@SuppressLint("VisibleForTests")
class CreateTaskViewModel(
    private val interactor: CreateTaskInteractor,
    val stringProvider: StringProvider,
    private val attachmentUiMappers: AttachmentUiMappers
) : CoViewModel<CreateTaskAction, CreateTaskResult, CreateTaskState>(interactor) {

    // Temporary eid that groups this screen's uploads until the task is saved
    private val tempMessageEid: String by lazy { UUID.randomUUID().toString() }

    override fun getDefaultState(): CreateTaskState = CreateTaskState()

    override fun stateReducer(): (CreateTaskState, CreateTaskResult) -> CreateTaskState = { prevState, result ->
        when (result) {
            is CreateTaskResult.Uploads -> prevState.copy(
                files = attachmentUiMappers.uploads(result.uploads.filter { it.uploadType == "file" }),
                images = attachmentUiMappers.uploads(result.uploads.filter { it.uploadType == "image" }),
                attachmentIds = result.uploads.mapNotNull { (it.state as? UploadModel.State.Finished)?.uploadEid },
                status = getTaskOperationStateFromUploads(result)
            )

            is CreateTaskResult.EditTaskDetailResult -> {
                val taskDueDate = when (result.fetchType) {
                    FetchType.EDIT -> result.taskModel.dueDate
                    FetchType.DUPLICATE -> result.taskModel.dueDate?.takeUnless { it.before(Date()) }
                }
                prevState.copy(
                    editDuplicateTaskDetails = OneShot(
                        CreateTaskState.EditDuplicateTaskDetails(
                            taskTitle = result.taskModel.title,
                            taskDeadLine = taskDueDate,
                            taskDescription = result.taskModel.body,
                            taskType = TaskType.fromDomain(result.taskModel.taskType),
                            taskPermissions = TaskPermissions(
                                canAssignGroupTasks = result.taskPermissions.canAssignGroupTasks,
                                canAssignIndividualTasks = result.taskPermissions.canAssignIndividualTasks
                            )
                        )
                    )
                )
            }

            is CreateTaskResult.TaskOperationState -> prevState.copy(status = result.status)
            is CreateTaskResult.UploadFailed -> prevState.copy(status = CreateTaskState.Status.CanCreate)
            is CreateTaskResult.Error -> prevState.copy(
                isError = true,
                status = CreateTaskState.Status.CanCreate,
                error = OneShot(result.throwable)
            )

            is CreateTaskResult.OpenTagSelection ->
                prevState.copy(openTagSelection = OneShot(ArrayList(result.selectedTags.map { it.eid })))

            CreateTaskResult.LoadingStarted -> prevState.copy(isLoading = true)
            CreateTaskResult.LoadingFinished -> prevState.copy(isLoading = false)

            is CreateTaskResult.CreateTaskPermissions -> prevState.copy(
                createTaskPermissions = OneShot(
                    TaskPermissions(
                        canAssignGroupTasks = result.taskPermissions.canAssignGroupTasks,
                        canAssignIndividualTasks = result.taskPermissions.canAssignIndividualTasks
                    )
                )
            )

            is CreateTaskResult.OpenGroupRecipientSelection ->
                prevState.copy(
                    openGroupRecipientSelection = OneShot(
                        CreateTaskState.OpenGroupRecipientSelection(result.canAssignIndividualTasks)
                    )
                )
            is CreateTaskResult.OpenUserRecipientSelection ->
                prevState.copy(openUserRecipientSelection = OneShot(Unit))

            is CreateTaskResult.CreateTaskDetails ->
                prevState.copy(
                    tagsText = buildTagsText(result.selectedTags),
                    recipientDetails = if (!result.recipientEid.isEmpty()) {
                        CreateTaskState.RecipientDetails(
                            recipientEid = result.recipientEid,
                            recipientName = result.recipientName,
                            recipientIconUrl = result.recipientIconUrl,
                            isMemberOfGroupRecipient = result.isMemberOfGroupRecipient
                        )
                    } else {
                        null
                    },
                    showTaskTypes = result.recipientType != RecipientType.USER.type,
                    isTagsEnabled = result.isTagsEnabled
                )
        }
    }

    private fun buildTagsText(tags: List<TagModel>): String =
        tags.map { it.recommended.name }.joinToStringWithLimitPostfix(TAGS_DISPLAY_LIMIT)

    fun loadData(createTaskOperation: TaskOperation) {
        when (createTaskOperation) {
            TaskOperation.Create -> loadCreateNewTask()
            is TaskOperation.Duplicate -> fetchTaskDetailsForDuplication(taskId = createTaskOperation.taskId)
            is TaskOperation.Edit -> fetchTaskDetailsForEdit(taskId = createTaskOperation.taskId)
        }
        postAction(CreateTaskAction.SubscribeToCreateTaskDetails)
    }

    private fun loadCreateNewTask() {
        postAction(CreateTaskAction.FetchCurrentUser)
        postAction(CreateTaskAction.LoadCreateTaskPermissions)
    }

    private fun fetchTaskDetailsForEdit(taskId: String) {
        postAction(CreateTaskAction.FetchTaskDetail(taskId, tempMessageEid, FetchType.EDIT))
    }

    private fun fetchTaskDetailsForDuplication(taskId: String) {
        postAction(CreateTaskAction.FetchTaskDetail(taskId, tempMessageEid, FetchType.DUPLICATE))
    }

    fun editTask(
        taskEid: String,
        dueDate: LocalDateTime?,
        title: String,
        attachmentIds: List<String>,
        description: String?
    ) {
        postAction(CreateTaskAction.UpdateTask(taskEid, title, dueDate, attachmentIds, description))
    }

    //region messageOperations
    fun subscribeForUploads() {
        postAction(CreateTaskAction.SubscribeForUploads(tempMessageEid))
    }

    fun createTask(
        title: String,
        attachmentIds: List<String>,
        dueDate: LocalDateTime?,
        body: String?,
    ) {
        postAction(CreateTaskAction.CreateTask(title, dueDate, attachmentIds, body, tempMessageEid))
    }

    fun duplicateTask(
        title: String,
        attachmentIds: List<String>,
        dueDate: LocalDateTime?,
        body: String?,
    ) {
        postAction(CreateTaskAction.DuplicateTask(title, dueDate, attachmentIds, body))
    }

    fun uploadFile(uri: String, attachmentType: String? = null) {
        postAction(CreateTaskAction.UploadFile(uri, tempMessageEid, attachmentType))
    }

    fun deleteUpload(uploadId: Long) {
        postAction(CreateTaskAction.DeleteUpload(tempMessageEid, uploadId))
    }

    fun fetchSelectedUser(userEid: String) {
        postAction(CreateTaskAction.FetchUser(userEid))
    }

    fun newTagSelection(tagEidList: List<String>) {
        postAction(CreateTaskAction.NewTagSelection(tagEidList = tagEidList))
    }

    fun openSelectTagsScreen() {
        postAction(CreateTaskAction.OpenTagSelection)
    }

    fun recipientChanged(
        recipientEid: String,
        recipientName: String,
        recipientIconUrl: String?,
        recipientType: String,
        memberOfGroupRecipient: Boolean
    ) {
        postAction(
            CreateTaskAction.RecipientChanged(
                recipientEid = recipientEid,
                recipientName = recipientName,
                recipientIconUrl = recipientIconUrl,
                recipientType = recipientType,
                isMemberOfGroupRecipient = memberOfGroupRecipient
            )
        )
    }

    fun openRecipientPicker() {
        postAction(CreateTaskAction.OpenRecipientPicker)
    }

    fun taskTypeChanged(taskType: CreateTaskType) {
        postAction(CreateTaskAction.TaskTypeChanged(taskType))
    }

    private fun getTaskOperationStateFromUploads(uploads: CreateTaskResult.Uploads): CreateTaskState.Status =
        when {
            uploads.uploads.any { it.state is UploadModel.State.InProgress } -> CreateTaskState.Status.UploadingAttachment
            else -> CreateTaskState.Status.CanCreate
        }

    override fun onCleared() {
        interactor.clearUploads(tempMessageEid)
        super.onCleared()
    }

    companion object {
        const val TAGS_DISPLAY_LIMIT = 2
    }
}
