/*
 * Runs each task-screen action as its own flow of results, and all of these flows are merged into
 * one stream for the view model. Recipient, task type and tags live in createTaskParams, a state
 * flow that effect actions update. The SubscribeToCreateTaskDetails flow republishes these params
 * together with the feature toggles, and create and update read the params' value at send time.
 * Assign permissions are loaded on first need and reused afterwards. Edit and duplicate fetch the
 * task, set the recipient and tags from it, and then report its details.
 */
package com.vallelix.viewmodel.tasks

import com.vallelix.api.webservice.TaskService
import com.vallelix.api.webservice.UserService
import com.vallelix.extensions.filterSome
import com.vallelix.module.data.model.api.response.toModel
import com.vallelix.module.data.model.domain.HasTaskModel
import com.vallelix.module.data.model.domain.TaskModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.UploadsRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.ui.fragments.tasks.CreateTaskType
import com.vallelix.ui.fragments.tasks.RecipientType
import com.vallelix.ui.fragments.tasks.TaskType
import com.vallelix.usecase.CreateTaskUseCase
import com.vallelix.usecase.tasks.LoadManageTaskPermissions
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.combineLatestWithPair
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Carries out what the task screen asks: loads the user, permissions and the task to edit or
 * duplicate, keeps the recipient, type and tags, uploads attachments and sends the task.
 */
class CreateTaskInteractor(
    private val createTaskUseCase: CreateTaskUseCase,
    private val loadManageTaskPermissions: LoadManageTaskPermissions,
    private val userRepository: UserRepository,
    private val featureToggleRepository: FeatureToggleRepository,
    private val uploadsRepository: UploadsRepository,
    private val taskService: TaskService,
    private val userService: UserService,
    private val sharedStorageUtils: SharedStorageUtils
) : CoInteractor<CreateTaskAction, CreateTaskResult> {

    /**
     * What the task is sent with besides its fields; SubscribeToCreateTaskDetails shows each change.
     */
    val createTaskParams = MutableStateFlow(CreateTaskUseCase.CreateTaskParams())

    /**
     * Cached only after a successful load, so a failed load is tried again by the next caller.
     */
    private var permissions: LoadManageTaskPermissions.ManageTaskPermissions? = null

    /**
     * Read afresh on each use; throws when no network is stored.
     */
    private val networkEid: String get() = sharedStorageUtils.networkEid!!

    /**
     * Every action runs at once, beside the running ones; a failing action reports an error and
     * leaves the others running.
     */
    override fun actionProcessor(action: Flow<CreateTaskAction>): Flow<CreateTaskResult> = channelFlow {
        // Each action gets its own child coroutine, so long-lived subscriptions such as
        // SubscribeForUploads keep running while later actions are handled. The catch sits on each
        // action's own flow and turns that action's failure into an Error result.
        action.collect { launch { process(it).catch { error -> emit(CreateTaskResult.Error(error)) }.collect { result -> send(result) } } }
    }

    private fun process(action: CreateTaskAction): Flow<CreateTaskResult> = when (action) {
        // combine waits for both sources to emit. The state flow has a value at once, so the first
        // details arrive with the first toggles, and each later change of either source emits
        // again.
        CreateTaskAction.SubscribeToCreateTaskDetails ->
            createTaskParams.combineLatestWithPair(featureToggleRepository.observeFeatureToggles()).map { subscribeToCreateTaskDetails(it) }

        CreateTaskAction.FetchCurrentUser -> effect {
            // Waits for the first non-empty active user and makes them the recipient of an
            // individual task.
            val user = userRepository.observeActiveUserCo().filterSome().first()
            changeRecipient(user.eid, user.name.fullName, user.avatarUrl, RecipientType.USER.type, TaskType.INDIVIDUAL.type, false)
        }

        CreateTaskAction.LoadCreateTaskPermissions -> loading(CreateTaskResult::Error) {
            emit(CreateTaskResult.CreateTaskPermissions(permissions().toTaskPermissions()))
        }

        is CreateTaskAction.FetchTaskDetail -> loading({ CreateTaskResult.TaskOperationState(CreateTaskState.Status.ErrorFetchingTask) }) {
            // Any failure from this point on ends loading and reports ErrorFetchingTask instead of
            // the generic Error.
            val taskModel = taskService.getTask(networkEid, action.taskEid).toModel()
            val taskPermissions = permissions()
            handleEditDuplicateRecipient(taskModel, taskPermissions, action.fetchType)
            // Recipient and tags are both in createTaskParams before the detail result is emitted.
            createTaskParams.update { it.copy(tags = taskModel.tags) }
            emit(CreateTaskResult.EditTaskDetailResult(taskModel, action.fetchType, taskPermissions.toTaskPermissions()))
        }

        is CreateTaskAction.CreateTask -> operation(CreateTaskState.Status.CreatingTask, action.title) {
            // Reads createTaskParams at send time, so the latest recipient, type and tags go out;
            // the returned string is put into TaskOperationCompleted.
            createTaskUseCase.createTask(createTaskParams.value, action.title, action.dueDate, action.body, action.attachmentIds)
        }

        is CreateTaskAction.DuplicateTask -> operation(CreateTaskState.Status.CreatingTask, action.title) {
            // A duplicate is sent as a new task through the same call as a create.
            createTaskUseCase.createTask(createTaskParams.value, action.title, action.dueDate, action.body, action.attachmentIds)
        }

        is CreateTaskAction.UpdateTask -> operation(CreateTaskState.Status.UpdatingTask, action.title) {
            createTaskUseCase.updateTask(action.taskEid, createTaskParams.value, action.title, action.dueDate, action.body, action.attachmentIds)
            // The eid of the task being updated is the one reported as completed.
            action.taskEid
        }

        is CreateTaskAction.SubscribeForUploads -> uploadsRepository.observe(action.messageEid).map { CreateTaskResult.Uploads(it) }

        is CreateTaskAction.UploadFile -> flow {
            // A successful upload emits nothing from this flow.
            val upload = uploadsRepository.upload(action.messageEid, action.fileUri, action.uploadType ?: "file")
            (upload.state as? UploadModel.State.Failed)?.let {
                // A failed upload gives two results: the failed upload first, then its error.
                emit(CreateTaskResult.UploadFailed(upload))
                emit(CreateTaskResult.Error(it.throwable))
            }
        }

        is CreateTaskAction.DeleteUpload -> effect { uploadsRepository.delete(action.messageEid, action.uploadId) }

        is CreateTaskAction.FetchUser -> effect {
            val user = userService.getUser(networkEid, action.userEid).toModel()
            // Makes a user fetched from the server by eid the recipient of an individual task.
            changeRecipient(user.eid, user.name.fullName, user.avatarUrl, RecipientType.USER.type, TaskType.INDIVIDUAL.type, false)
        }

        is CreateTaskAction.NewTagSelection -> effect {
            // The tags keep the server's order, and eids not found on the server are dropped.
            val tags = taskService.getTags(networkEid).filter { it.eid in action.tagEidList }
            createTaskParams.update { it.copy(tags = tags) }
        }

        // Answers at once from the current params, without a server call.
        CreateTaskAction.OpenTagSelection -> flowOf(CreateTaskResult.OpenTagSelection(createTaskParams.value.tags))

        is CreateTaskAction.RecipientChanged -> effect { recipientChanged(action) }

        // Group permission opens the group picker (with users when single users may be assigned too),
        // else the user picker.
        CreateTaskAction.OpenRecipientPicker -> flow {
            // Loads and caches the permissions if this is their first use.
            val taskPermissions = permissions()
            emit(
                if (taskPermissions.canAssignGroupTasks) {
                    CreateTaskResult.OpenGroupRecipientSelection(taskPermissions.canAssignIndividualTasks)
                } else {
                    CreateTaskResult.OpenUserRecipientSelection
                }
            )
        }

        is CreateTaskAction.TaskTypeChanged -> effect { taskTypeChanged(action.taskType) }
    }

    /**
     * Called directly, outside the action stream.
     */
    fun clearUploads(messageEid: String) = uploadsRepository.clear(messageEid)

    private suspend fun permissions() = permissions ?: loadManageTaskPermissions.execute().also { permissions = it }

    /**
     * Copies the two flags into the screen's TaskPermissions type.
     */
    private fun LoadManageTaskPermissions.ManageTaskPermissions.toTaskPermissions() =
        TaskPermissions(canAssignGroupTasks = canAssignGroupTasks, canAssignIndividualTasks = canAssignIndividualTasks)

    /**
     * Wraps a side effect in a flow that emits no result; an error it throws becomes an Error
     * result in actionProcessor.
     */
    private fun effect(block: suspend () -> Unit): Flow<CreateTaskResult> = flow { block() }

    private fun loading(onError: (Throwable) -> CreateTaskResult, block: suspend FlowCollector<CreateTaskResult>.() -> Unit) =
        flow {
            // On success the order is LoadingStarted, the block's results, then LoadingFinished.
            // On failure LoadingFinished comes before the onError result, so loading has ended
            // before the error is shown.
            emit(CreateTaskResult.LoadingStarted)
            block()
            emit(CreateTaskResult.LoadingFinished)
        }.catch {
            emit(CreateTaskResult.LoadingFinished)
            emit(onError(it))
        }

    private fun operation(status: CreateTaskState.Status, title: String, send: suspend () -> String) = flow {
        // The status is emitted before send runs. If send throws, no completion follows and the
        // error reaches the catch in actionProcessor as a generic Error.
        emit(CreateTaskResult.TaskOperationState(status))
        emit(CreateTaskResult.TaskOperationState(CreateTaskState.Status.TaskOperationCompleted(send(), title)))
    }

    private fun changeRecipient(
        recipientEid: String,
        recipientName: String,
        recipientIconUrl: String?,
        recipientType: String,
        taskType: String,
        isMemberOfGroupRecipient: Boolean
    ) = createTaskParams.update {
        // One atomic update of all six recipient fields; the tags are left as they are.
        it.copy(
            recipientEid = recipientEid,
            recipientName = recipientName,
            recipientIconUrl = recipientIconUrl,
            recipientType = recipientType,
            taskType = taskType,
            isMemberOfGroupRecipient = isMemberOfGroupRecipient
        )
    }

    /**
     * For a group recipient, personal means a copy for each member (split) and group one shared task.
     */
    private fun taskTypeChanged(taskType: CreateTaskType) = createTaskParams.update { params ->
        params.copy(
            taskType = when {
                // CreateTaskType.GROUP always gives SHARED; otherwise a user recipient gives
                // INDIVIDUAL and any other recipient gives SPLIT.
                taskType == CreateTaskType.GROUP -> TaskType.SHARED.type
                params.recipientType == RecipientType.USER.type -> TaskType.INDIVIDUAL.type
                else -> TaskType.SPLIT.type
            }
        )
    }

    private suspend fun handleEditDuplicateRecipient(
        taskModel: TaskModel,
        taskPermissions: LoadManageTaskPermissions.ManageTaskPermissions,
        fetchType: CreateTaskAction.FetchTaskDetail.FetchType
    ) {
        // These flags only matter for duplicates; editing keeps the original recipient even without
        // assign permission.
        val isManageRestrictedForIndividuals = taskModel.taskType == HasTaskModel.Type.INDIVIDUAL && !taskPermissions.canAssignIndividualTasks
        // For example, a SPLIT task duplicated by a user without group permission is restricted,
        // so the active user becomes the recipient; the same task opened for editing keeps its
        // first recipient.
        val isManageRestrictedForTeams = (taskModel.taskType == HasTaskModel.Type.SHARED ||
            taskModel.taskType == HasTaskModel.Type.SPLIT) && !taskPermissions.canAssignGroupTasks

        // A duplicated task the user may not assign to the original recipient falls back to the active user
        if ((isManageRestrictedForIndividuals || isManageRestrictedForTeams) && fetchType == CreateTaskAction.FetchTaskDetail.FetchType.DUPLICATE) {
            // Suspends until an active user is emitted, skipping empty values.
            val activeUser = userRepository.observeActiveUserCo().filterSome().first()
            changeRecipient(
                activeUser.eid,
                activeUser.name.fullName,
                activeUser.avatarUrl,
                RecipientType.USER.type,
                TaskType.INDIVIDUAL.type,
                isMemberOfGroupRecipient = false
            )
        } else {
            // Only the first recipient is carried over; an empty recipient list throws here.
            val taskRecipient = taskModel.recipients.first()
            // A missing name becomes an empty string, and missing member metadata counts as not a
            // member.
            changeRecipient(
                recipientEid = taskRecipient.eid,
                recipientName = taskRecipient.name ?: "",
                recipientIconUrl = taskRecipient.thumbnailUrl,
                recipientType = taskRecipient.type.type,
                taskType = TaskType.fromDomain(taskModel.taskType).type,
                isMemberOfGroupRecipient = taskRecipient.endUserMetadata?.isMember == true
            )
        }
    }

    private fun recipientChanged(action: CreateTaskAction.RecipientChanged) {
        // A user recipient forces an individual task; for a group, individual or split becomes split
        // and any other type becomes shared.
        val taskType = if (action.recipientType == RecipientType.USER.type) {
            TaskType.INDIVIDUAL.type
        } else {
            // For example, picking a group while the type is INDIVIDUAL gives SPLIT, and a type
            // already set to SHARED stays SHARED.
            val currentTaskType = createTaskParams.value.taskType
            if (currentTaskType == TaskType.INDIVIDUAL.type || currentTaskType == TaskType.SPLIT.type) {
                TaskType.SPLIT.type
            } else {
                TaskType.SHARED.type
            }
        }

        changeRecipient(
            recipientEid = action.recipientEid,
            recipientName = action.recipientName,
            recipientIconUrl = action.recipientIconUrl,
            recipientType = action.recipientType,
            taskType = taskType,
            isMemberOfGroupRecipient = action.isMemberOfGroupRecipient
        )
    }

    /**
     * Builds the details result from task params and toggles; task type is not carried over, and tag
     * visibility follows the toggle alone.
     */
    private fun subscribeToCreateTaskDetails(
        params: Pair<CreateTaskUseCase.CreateTaskParams, FeatureToggleModel>
    ): CreateTaskResult.CreateTaskDetails {
        // Runs on each combined emission. Because the result carries no task type, a change of
        // task type alone still emits a details result with the same recipient and tags.
        val (taskParams, taskFeatureToggle) = params
        return CreateTaskResult.CreateTaskDetails(
            recipientEid = taskParams.recipientEid,
            recipientName = taskParams.recipientName,
            recipientIconUrl = taskParams.recipientIconUrl,
            recipientType = taskParams.recipientType,
            isMemberOfGroupRecipient = taskParams.isMemberOfGroupRecipient,
            selectedTags = taskParams.tags,
            isTagsEnabled = taskFeatureToggle.tags
        )
    }
}
