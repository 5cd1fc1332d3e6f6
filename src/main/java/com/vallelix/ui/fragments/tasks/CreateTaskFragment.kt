/*
 * A screen for creating a new task, editing an existing one or duplicating one, where the mode
 * comes from the TaskOperation in the navigation arguments. onCreate builds the permission and
 * attachment observers, onCreateView injects dependencies and wires renderers, result launchers
 * and listeners, and onViewCreated creates the view model and asks it to load data for the
 * operation. Every CreateTaskState it emits comes back through onChanged, which renders the form,
 * opens the picker screens that the state requests and closes the screen once the status reports
 * completion or a failed fetch. The fragment keeps its own copies of the recipient, deadline, busy
 * flag and attachment ids, and sends these with the typed title and description when the menu
 * action is tapped.
 */
package com.vallelix.ui.fragments.tasks

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.textfield.TextInputLayout
import com.vallelix.controller.adapter.delegates.renderers.ComposeAttachmentsRenderer
import com.vallelix.controller.adapter.delegates.renderers.tasks.RecipientDetailsRenderer
import com.vallelix.controller.adapter.delegates.renderers.tasks.SelectDueDateRenderer
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.ViewUtils
import com.vallelix.feature.compose.message.ComposeAttachmentUiModel
import com.vallelix.feature.groupselection.GroupSelectionActivity
import com.vallelix.feature.groupselection.GroupSelectionCollectionType
import com.vallelix.feature.tasks.tags.SelectTagsActivity
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.usecase.IconStringProvider
import com.vallelix.usecase.StringProvider
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.util.AttachmentObserver
import com.vallelix.util.ImageUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.PermissionObserver
import com.vallelix.util.PermissionUtil
import com.vallelix.util.SharedStorageUtils
import com.vallelix.util.UiUtils
import com.vallelix.util.nearestHalfHour
import com.vallelix.viewmodel.BridgeViewModel
import com.vallelix.viewmodel.FragmentBridgeViewModel
import com.vallelix.viewmodel.ViewBindingDelegate
import com.vallelix.viewmodel.tasks.CreateTaskState
import com.vallelix.viewmodel.tasks.CreateTaskViewModel
import dagger.android.support.AndroidSupportInjection
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.Calendar
import javax.inject.Inject
import nl.vallelix.vallelix.R
import nl.vallelix.vallelix.databinding.FragmentTaskCreateBinding

class CreateTaskFragment : Fragment(), Observer<CreateTaskState?> {

    /**
     * The createTaskOperation in these arguments picks the screen title, the view model call made
     * on send, and whether back presses are routed through the bridge.
     */
    val args: CreateTaskFragmentArgs by navArgs()

    /**
     * Copied from each state's recipientDetails; create and duplicate send nothing while it is
     * null, and the send item stays disabled while it is null or empty.
     */
    private var recipientEid: String? = null
    /**
     * Null means no due date. It is set by the pickers, the clear button and loaded edit or
     * duplicate details, and it is passed unchanged as dueDate.
     */
    private var taskDeadline: LocalDateTime? = null
    /**
     * True whenever the last state's status was anything other than CanCreate; while true, the
     * send item is disabled.
     */
    private var taskOperationsInProgress = false
    /**
     * Replaced from every state and sent as attachmentIds, so the fragment never edits this list
     * itself.
     */
    private var taskAttachmentIds: List<String> = listOf()

    /**
     * Stays null until onCreateOptionsMenu runs, so any enable check made before that has no
     * effect.
     */
    private var createTaskMenuItem: MenuItem? = null

    /**
     * The injected fields are only filled when onCreateView calls AndroidSupportInjection.inject,
     * so nothing may read them before that point.
     */
    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory

    @Inject
    lateinit var stringProvider: StringProvider

    @Inject
    lateinit var iconStringProvider: IconStringProvider

    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    @Inject
    lateinit var sharedStorageUtils: SharedStorageUtils

    @Inject
    lateinit var featureToggleRepository: FeatureToggleRepository

    private val binding: FragmentTaskCreateBinding by ViewBindingDelegate(FragmentTaskCreateBinding::inflate)

    /**
     * Set in onViewCreated from shared storage and used as the network when the user selection
     * screen is opened.
     */
    private lateinit var networkEid: String

    private lateinit var viewModel: CreateTaskViewModel
    private lateinit var fragmentBridgeViewModel: FragmentBridgeViewModel

    /**
     * The launchers are registered in onCreateView and unregistered in onDestroy; each one
     * forwards a RESULT_OK answer to the view model.
     */
    private lateinit var selectedRecipientLauncher: ActivityResultLauncher<Intent>
    private lateinit var selectedIndividualRecipientLauncher: ActivityResultLauncher<Intent>
    private lateinit var selectTagsRecipientLauncher: ActivityResultLauncher<Intent>

    /**
     * Displays taskDeadline and routes the date, time and clear button clicks to the pickers;
     * setTaskDeadline keeps the two in step.
     */
    private lateinit var selectDueDateRenderer: SelectDueDateRenderer

    private lateinit var recipientDetailsRenderer: RecipientDetailsRenderer

    /**
     * Two instances of the same renderer, one for images and one for files, each bound to its own
     * RecyclerView.
     */
    private lateinit var imagesAttachmentRenderer: ComposeAttachmentsRenderer
    private lateinit var filesAttachmentRenderer: ComposeAttachmentsRenderer

    /**
     * Both observers are built from the activity's result registry in onCreate and attached to the
     * fragment lifecycle in onCreateView.
     */
    private lateinit var permissionObserver: PermissionObserver
    private lateinit var attachmentObserver: AttachmentObserver

    private fun isDuplicate(): Boolean = args.createTaskOperation is TaskOperation.Duplicate

    /**
     * The observers are created here so that they already exist when onCreateView adds them as
     * lifecycle observers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        permissionObserver = PermissionObserver(requireActivity().activityResultRegistry)
        attachmentObserver = AttachmentObserver(requireActivity().activityResultRegistry)
    }

    /**
     * The order matters: injection comes first because the renderers and listeners below use
     * injected objects, and the launchers are registered here, during view creation, before the
     * fragment is started.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AndroidSupportInjection.inject(this)

        lifecycle.addObserver(permissionObserver)
        lifecycle.addObserver(attachmentObserver)

        initDueDateRenderer()
        initRecipientDetailsRenderer()
        initAttachmentsRenderer()

        registerIndividualRecipientLauncher()
        registerSelectGroupRecipientLauncher()
        registerSelectTagLauncher()

        registerTagClickListener()

        observePermissionGrant()
        observeAttachmentSelection()

        return binding.root
    }

    /**
     * The view model is created first because loadData, subscribeForUploads and every listener set
     * up in setupViews call into it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        initViewModel()

        // When shared storage has no network eid, this pops the screen, but the calls below still
        // run.
        sharedStorageUtils.networkEid?.let { networkEid ->
            this.networkEid = networkEid
        } ?: findNavController().popBackStack()

        viewModel.loadData(args.createTaskOperation)
        viewModel.subscribeForUploads()

        setupViews()
    }

    /**
     * Both text watchers recompute whether the send item is enabled after every edit, so clearing
     * the title disables sending at once.
     */
    private fun setupViews() {
        (requireActivity() as AppCompatActivity).supportActionBar?.setTitle(getTitleId())

        setInputColor(binding.inputLayoutTaskName)
        setInputColor(binding.inputLayoutDescription)
        setInputColor(binding.inputLayoutTag)

        binding.inputTaskName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSendMenuItem()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        binding.inputDescription.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSendMenuItem()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        setRadioButtonColor(binding.personalTaskRadioButton)
        setRadioButtonColor(binding.groupTaskRadioButton)
    }

    /**
     * An exhaustive when over the three operation kinds, so adding a new kind forces a title to be
     * chosen here.
     */
    private fun getTitleId(): Int =
        when (args.createTaskOperation) {
            TaskOperation.Create -> R.string.NEW_TASK_TITLE
            is TaskOperation.Duplicate -> R.string.TASK_DUPLICATE
            is TaskOperation.Edit -> R.string.TASK_EDIT
        }

    /**
     * The click only tells the view model. The tag screen opens later, when a state carries
     * openTagSelection.
     */
    private fun registerTagClickListener() {
        binding.inputTag.setOnClickListener(
            ClearFocusClickListener {
                viewModel.openSelectTagsScreen()
            }
        )
    }

    private fun setRadioButtonColor(radio: RadioButton) {
        ViewUtils.setButtonTint(radio, NetworkColors.getInstance().getToolbarBgColor())
    }

    private fun setInputColor(inputLayout: TextInputLayout) {
        UiUtils.updateTextInputLayoutColors(inputLayout, NetworkColors.getInstance().getToolbarBgColor())
    }

    /**
     * The view model is scoped to this fragment and sends its state to onChanged through this
     * Observer. The bridge is only looked up when the activity implements BridgeViewModel. In
     * duplicate mode, back presses for createTaskScreen are overridden, so they arrive here, log a
     * cancel event and navigate up.
     */
    private fun initViewModel() {
        viewModel = ViewModelProvider(this, viewModelsFactory).get(CreateTaskViewModel::class.java)
        viewModel.observeUiState(this, this)

        if (requireActivity() is BridgeViewModel) {
            fragmentBridgeViewModel = ViewModelProvider(requireActivity(), viewModelsFactory)
                .get(FragmentBridgeViewModel::class.java)

            if (isDuplicate()) {
                fragmentBridgeViewModel.overrideBackPress(R.id.createTaskScreen, true)

                fragmentBridgeViewModel.observeActivityCalls(viewLifecycleOwner) {
                    if (it.onBackPressed.get(it) == R.id.createTaskScreen) {
                        sendAnalyticsEventForTaskDuplicationCancel(args.createTaskOperation as TaskOperation.Duplicate)
                        findNavController().navigateUp()
                    }
                }
            }
        }
    }

    /**
     * Keeps the send item so that updateSendMenuItem can enable or disable it later.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_create_task, menu)
        createTaskMenuItem = menu.findItem(R.id.createTask)
    }

    /**
     * A status that closes the screen stops processing early. Values read through get(state) are
     * applied only when non-null: permissions set up the pickers and then check the personal
     * option, which reaches the view model if the selection actually changes. Everything after
     * that is rendered from every state.
     */
    override fun onChanged(state: CreateTaskState?) {
        if (state == null) return

        if (handleStatusState(state.status)) return

        state.createTaskPermissions.get(state)?.let {
            setupRecipientPicker(canAssignGroupTasks = it.canAssignGroupTasks, canAssignIndividualTasks = it.canAssignIndividualTasks)
            setupTaskTypeRadioButton(canAssignGroupTasks = it.canAssignGroupTasks)

            binding.taskTypeRadioGroup.check(R.id.personalTaskRadioButton)
        }

        state.editDuplicateTaskDetails.get(state)?.let {
            handleEditDuplicateTaskDetails(it)
        }

        state.let { currentState ->
            val receivedRecipientDetails = currentState.recipientDetails
            setRecipientEid(receivedRecipientDetails?.recipientEid)
            recipientDetailsRenderer.render(receivedRecipientDetails)
            taskAttachmentIds = currentState.attachmentIds
            // Any status other than CanCreate, including one still loading, counts as busy and
            // disables sending.
            setTaskOperationsInProgress(currentState.status != CreateTaskState.Status.CanCreate)

            binding.progressBar.visibility = if (currentState.isLoading) View.VISIBLE else View.GONE

            binding.inputTag.setText(currentState.tagsText)
            binding.taskTypeGroup.visibility =
                if (currentState.showTaskTypes) View.VISIBLE else View.GONE

            binding.inputLayoutTag.visibility =
                if (currentState.isTagsEnabled) View.VISIBLE else View.GONE

            renderAttachments(currentState)
            updateMaxAttachmentsLayout(currentState)

            // Each request below opens its picker only when get returns a value for this state.
            currentState.openGroupRecipientSelection.get(currentState)?.let { selection ->
                openSelectGroupRecipientScreen(selection.canAssignIndividualTasks)
            }

            currentState.openUserRecipientSelection.get(currentState)?.let {
                openSelectUserScreen()
            }

            currentState.openTagSelection.get(currentState)?.let {
                openSelectTagsScreen(it)
            }

            // Errors are shown through ErrorHandler against the host activity.
            currentState.error.get(currentState)?.let {
                ErrorHandler.handleError(requireActivity(), it)
            }
        }
    }

    /**
     * Create and Duplicate are skipped while no recipient is known, and Edit sends without one.
     * Duplicate logs its success event before the view model call. The method always returns the
     * superclass result, even for the send item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.createTask) {
            val createTaskOperation = args.createTaskOperation
            if (createTaskOperation is TaskOperation.Create) {
                recipientEid?.let {
                    viewModel.createTask(
                        title = getTaskNameInput(),
                        attachmentIds = taskAttachmentIds,
                        dueDate = taskDeadline,
                        body = getDescriptionInput()
                    )
                }
            } else if (createTaskOperation is TaskOperation.Edit) {
                viewModel.editTask(
                    taskEid = createTaskOperation.taskId,
                    dueDate = taskDeadline,
                    title = getTaskNameInput(),
                    attachmentIds = taskAttachmentIds,
                    description = getDescriptionInput()
                )
            }  else if (createTaskOperation is TaskOperation.Duplicate) {
                recipientEid?.let {
                    sendAnalyticsEventForTaskDuplicationSuccess(createTaskOperation)

                    viewModel.duplicateTask(
                        title = getTaskNameInput(),
                        attachmentIds = taskAttachmentIds,
                        dueDate = taskDeadline,
                        body = getDescriptionInput()
                    )
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Both inputs are read as plain strings; an empty field yields an empty string.
     */
    private fun getDescriptionInput(): String = binding.inputDescription.text.toString()

    private fun getTaskNameInput(): String = binding.inputTaskName.text.toString()

    /**
     * The launchers are unregistered before the superclass teardown.
     */
    override fun onDestroy() {
        selectedRecipientLauncher.unregister()
        selectedIndividualRecipientLauncher.unregister()
        selectTagsRecipientLauncher.unregister()

        // This resets the back-press override set for duplicate mode; a host that is no
        // BridgeViewModel gave no bridge.
        if (::fragmentBridgeViewModel.isInitialized) fragmentBridgeViewModel.overrideBackPress(R.id.createTaskScreen, false)

        super.onDestroy()
    }

    /**
     * Both the stored deadline and the renderer are updated, so the field sent on submit always
     * matches what is shown.
     */
    private fun setTaskDeadline(dueDate: LocalDateTime?) {
        taskDeadline = dueDate
        selectDueDateRenderer.render(dueDate)
    }

    /**
     * Sets the recipient and then re-evaluates the send item's enabled state.
     */
    private fun setRecipientEid(eid: String?) {
        recipientEid = eid

        updateSendMenuItem()
    }

    /**
     * Sets the busy flag and then re-evaluates the send item's enabled state.
     */
    private fun setTaskOperationsInProgress(inProgress: Boolean) {
        taskOperationsInProgress = inProgress

        updateSendMenuItem()
    }

    /**
     * taskDeadLine is read as epoch milliseconds and converted in the system time zone; for
     * example, 0 ms shows as 01:00 on the epoch day in a UTC+1 zone. Duplicate re-applies the
     * task's own permissions to the recipient and type pickers, while Edit dims the recipient and
     * disables both type buttons. SHARED checks the group option; every other type checks
     * personal.
     */
    private fun handleEditDuplicateTaskDetails(editDetails: CreateTaskState.EditDuplicateTaskDetails) {
        binding.inputTaskName.setText(editDetails.taskTitle)
        editDetails.taskDeadLine?.let {
            setTaskDeadline(LocalDateTime.ofInstant(Instant.ofEpochMilli(it.time), ZoneId.systemDefault()))
        }
        binding.inputDescription.setText(editDetails.taskDescription)

        when (args.createTaskOperation) {
            is TaskOperation.Duplicate -> {
                setupRecipientPicker(editDetails.taskPermissions.canAssignGroupTasks, editDetails.taskPermissions.canAssignIndividualTasks)
                setupTaskTypeRadioButton(editDetails.taskPermissions.canAssignGroupTasks)
            }

            is TaskOperation.Edit -> {
                disableRecipientViewsOpacity()
                disableTaskTypeRadioButtons()
            }

            else -> {

            }
        }

        binding.taskTypeRadioGroup.check(
            when (editDetails.taskType) {
                TaskType.SHARED -> R.id.groupTaskRadioButton
                else -> R.id.personalTaskRadioButton
            }
        )
    }

    /**
     * With neither permission, the recipient row is dimmed and its click handler removed.
     * Otherwise a click asks the view model to open the recipient picker, and the picker itself
     * opens from a later state.
     */
    private fun setupRecipientPicker(canAssignGroupTasks: Boolean, canAssignIndividualTasks: Boolean) {
        if (!canAssignGroupTasks && !canAssignIndividualTasks) {
            disableRecipientViewsOpacity()
            binding.assigneeClickArea.setOnClickListener(null)
        } else {
            binding.assigneeClickArea.setOnClickListener(ClearFocusClickListener {
                viewModel.openRecipientPicker()
            })
        }
    }

    /**
     * Without group permission, the radio listener and subtitle clicks are removed, so changing
     * the type no longer reaches the view model. With it, the subtitles act as tap targets for
     * their radio buttons. Choosing group restores the recipient opacity; choosing personal leaves
     * the opacity unchanged.
     */
    private fun setupTaskTypeRadioButton(canAssignGroupTasks: Boolean) {
        if (!canAssignGroupTasks) {
            binding.taskTypeRadioGroup.setOnCheckedChangeListener(null)
            binding.personalTaskSubtitleTextView.setOnClickListener(null)
            binding.groupTaskSubtitleTextView.setOnClickListener(null)
        } else {
            val onRadioSubtitleClick = View.OnClickListener {
                when (it) {
                    binding.personalTaskSubtitleTextView -> {
                        binding.personalTaskRadioButton.isChecked = true
                    }

                    binding.groupTaskSubtitleTextView -> {
                        binding.groupTaskRadioButton.isChecked = true
                    }
                }
            }

            binding.personalTaskSubtitleTextView.setOnClickListener(onRadioSubtitleClick)
            binding.groupTaskSubtitleTextView.setOnClickListener(onRadioSubtitleClick)

            binding.taskTypeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.groupTaskRadioButton -> {
                        enableRecipientViewsOpacity()
                        viewModel.taskTypeChanged(CreateTaskType.GROUP)
                    }

                    R.id.personalTaskRadioButton -> viewModel.taskTypeChanged(CreateTaskType.PERSONAL)
                }
            }
        }
    }

    /**
     * A true return tells onChanged to stop processing this state. A completed operation publishes
     * RESULT_TASK_OPERATION with the task eid, title and operation class before popping, so the
     * previous screen can react. A failed fetch simply pops the screen.
     */
    private fun handleStatusState(status: CreateTaskState.Status): Boolean {
        // Once the screen is popped, later states that still carry its status close nothing more.
        if (findNavController().currentDestination?.id != R.id.createTaskScreen) return true
        return when (status) {
            is CreateTaskState.Status.TaskOperationCompleted -> {
                setFragmentResult(
                    "RESULT_TASK_OPERATION",
                    bundleOf(
                        "EXTRA_TASK_EID" to status.taskEid,
                        "EXTRA_TASK_TITLE" to status.title,
                        "EXTRA_TASK_OPERATION" to args.createTaskOperation::class.java
                    )
                )

                findNavController().popBackStack()

                true
            }

            CreateTaskState.Status.ErrorFetchingTask -> {
                findNavController().popBackStack()

                true
            }

            else -> false
        }
    }

    /**
     * The current tag eids are passed in so that the tag screen opens with them already selected.
     */
    private fun openSelectTagsScreen(tagEidList: ArrayList<String>) {
        selectTagsRecipientLauncher.launch(
            SelectTagsActivity.newIntent(
                requireContext(),
                tagEidList
            )
        )
    }

    /**
     * With a maximum of 10 and 10 attachments, the attach button is hidden and the limit message
     * is shown with "10"; at 9 attachments the button returns and the message is hidden.
     */
    private fun updateMaxAttachmentsLayout(state: CreateTaskState) {
        val maxAttachmentsReached = state.attachmentCount >= state.maxAttachmentCount
        ViewUtils.setVisible(binding.attachImageButton, !maxAttachmentsReached)
        ViewUtils.setVisible(binding.maxAttachmentTextView, maxAttachmentsReached)
        if (maxAttachmentsReached) {
            binding.maxAttachmentTextView.text = getString(R.string.ATTACHMENT_LIMIT_MESSAGE, state.maxAttachmentCount.toString())
        }
    }

    /**
     * The popup menu is rebuilt on every state, after the image and file lists have been rendered.
     */
    private fun renderAttachments(state: CreateTaskState) {
        imagesAttachmentRenderer.render(state.images)
        filesAttachmentRenderer.render(state.files)
        initAttachmentsPopupMenu()
    }

    // region - attachment

    private val menuCallBack =
        PopupMenu.OnMenuItemClickListener { item ->
            when (item?.itemId) {
                // The capture starts at once only when camera permission is already held. Because
                // the permission observer is passed in, a granted CAMERA result handled in
                // observePermissionGrant starts the capture instead.
                R.id.action_take_photo -> {
                    if (PermissionUtil.ensureCameraPermission(requireActivity(), permissionObserver)) {
                        attachmentObserver.captureImage(ImageUtils.getCaptureImageUri(requireContext()))
                    }
                }
                R.id.action_add_image -> {
                    attachmentObserver.pickUpImage()
                }
                R.id.action_add_file -> {
                    attachmentObserver.pickUpFile()
                }
                else -> {
                    // Unknown items return false, so the click is not marked as consumed.
                    return@OnMenuItemClickListener false
                }
            }
            true
        }

    private fun initAttachmentsPopupMenu() {
        UiUtils.createPopupMenu(
            requireActivity(),
            R.menu.menu_attachments_message,
            binding.attachImageButton,
            menuCallBack
        )
    }

    /**
     * true == treats a missing or null CAMERA entry as not granted, and the permission is checked
     * once more before capturing.
     */
    private fun observePermissionGrant() =
        permissionObserver.permissionResult.observe(viewLifecycleOwner) { result ->
            val permissionGranted = true == result[Manifest.permission.CAMERA]
            if (permissionGranted && PermissionUtil.hasCameraPermission(activity)) {
                attachmentObserver.captureImage(ImageUtils.getCaptureImageUri(requireContext()))
            }
        }

    /**
     * The IMAGE request type uploads as "image" and any other type uploads as "file"; the uri is
     * passed to the view model as a string.
     */
    private fun observeAttachmentSelection() =
        attachmentObserver.attachmentResult.observe(viewLifecycleOwner) { result ->
            val attachmentType = when (result.requestType == AttachmentObserver.IMAGE) {
                true -> "image"
                false -> "file"
            }

            viewModel.uploadFile(uri = result.uri.toString(), attachmentType = attachmentType)
        }

    // region - launchers
    private fun registerIndividualRecipientLauncher() {
        // The user screen is opened with single selection, so only the first returned eid is used;
        // a cancel or an empty list changes nothing.
        selectedIndividualRecipientLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode != AppCompatActivity.RESULT_OK) {
                return@registerForActivityResult
            }

            val userEid = activityResult.data?.getStringArrayListExtra("SELECTED_USERS_EIDS")?.firstOrNull()
            if (userEid != null) {
                viewModel.fetchSelectedUser(userEid = userEid)
            }
        }
    }

    private fun registerSelectGroupRecipientLauncher() {
        // A result without the extra is ignored. A group wins when both its eid and its name are
        // non-empty. Otherwise the first user eid, if present, switches the type to personal
        // before the view model fetches that user. For example, a null groupEid with userEids
        // ["u1"] fetches u1.
        selectedRecipientLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode != AppCompatActivity.RESULT_OK) {
                return@registerForActivityResult
            }

            val selectedRecipientExtra = activityResult.data?.getParcelableExtra<GroupSelectionActivity.SelectedRecipientExtra>(
                "EXTRA_SELECTED_RECIPIENT"
            ) ?: return@registerForActivityResult

            val userEid = selectedRecipientExtra.userEids.firstOrNull()
            val groupEid = selectedRecipientExtra.groupEid.orEmpty()
            val groupName = selectedRecipientExtra.groupName.orEmpty()

            val hasGroup = groupEid.isNotEmpty() && groupName.isNotEmpty()
            if (hasGroup) {
                viewModel.recipientChanged(
                    groupEid,
                    groupName,
                    selectedRecipientExtra.avatarUrl,
                    RecipientType.GROUP.type,
                    selectedRecipientExtra.isMember
                )
            } else if (userEid.isNullOrEmpty().not()) {
                binding.taskTypeRadioGroup.check(R.id.personalTaskRadioButton)
                viewModel.fetchSelectedUser(userEid = userEid!!)
            }
        }
    }

    private fun registerSelectTagLauncher() {
        // An OK result with no list is treated as an empty selection rather than being ignored.
        selectTagsRecipientLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode != AppCompatActivity.RESULT_OK) return@registerForActivityResult
            val selectedTags = activityResult.data?.getStringArrayListExtra("SELECTED_TAG_EID_LIST")
            viewModel.newTagSelection(selectedTags ?: listOf())
        }
    }

    /**
     * Opened for one user, in the network stored in onViewCreated.
     */
    private fun openSelectUserScreen() {
        val intent = SelectUsersActivity.newIntent(
            requireContext(),
            networkEid = networkEid,
            title = getString(R.string.TASKS_ASSIGN_TO_TITLE),
            isMultipleSelection = false
        )
        selectedIndividualRecipientLauncher.launch(intent)
    }

    /**
     * Users are offered next to groups only when individual tasks may be assigned.
     */
    private fun openSelectGroupRecipientScreen(canAssignIndividualTasks: Boolean) {
        val intent = GroupSelectionActivity.getIntent(
            context = requireContext(),
            type = GroupSelectionCollectionType.TasksRecipientPicker(
                showUsers = canAssignIndividualTasks,
                title = getString(R.string.TASKS_ASSIGN_TO_TITLE)
            )
        )
        selectedRecipientLauncher.launch(intent)
    }
    // endregion - launchers

    private fun updateSendMenuItem() =
        createTaskMenuItem?.let { menuItem -> menuItem.isEnabled = recipientEid.isNullOrEmpty().not() && getTaskNameInput().isNotEmpty() && taskOperationsInProgress.not() }

    /**
     * Each delete callback parses the attachment's id as a Long before asking the view model to
     * remove the upload.
     */
    private fun initAttachmentsRenderer() {
        imagesAttachmentRenderer = ComposeAttachmentsRenderer(
            binding.imagesRecyclerView,
            ComposeAttachmentUiModel.AttachmentType.IMAGE
        ) { attachment -> viewModel.deleteUpload(attachment.id.toLong()) }

        filesAttachmentRenderer = ComposeAttachmentsRenderer(
            binding.filesRecyclerView,
            ComposeAttachmentUiModel.AttachmentType.FILE
        ) { attachment -> viewModel.deleteUpload(attachment.id.toLong()) }
    }

    private fun initRecipientDetailsRenderer() {
        recipientDetailsRenderer = RecipientDetailsRenderer(
            recipientNameTextView = binding.txtRecipientName,
            recipientAvatarImageView = binding.imgAvatar,
            groupIconTextView = binding.txtGroupIcon,
            iconStringProvider = iconStringProvider
        )
    }

    /**
     * Tapping the empty due date area opens the date picker and then the time picker. The date and
     * time buttons each open only their own picker, and the clear button sets the deadline to
     * null.
     */
    private fun initDueDateRenderer() {
        val dueDateClickListener = ClearFocusClickListener { view ->
            when (view?.id) {
                R.id.dueDateClickArea -> openDatePicker(true)
                R.id.btnSelectedDate -> openDatePicker()
                R.id.btnSelectedTime -> openTimePicker()
                R.id.btnClearDueDate -> setTaskDeadline(null)
            }
        }

        selectDueDateRenderer = SelectDueDateRenderer(
            selectedDateButton = binding.btnSelectedDate,
            selectedTimeButton = binding.btnSelectedTime,
            dueDateLabelTextView = binding.txtDueDate,
            emptyDueDateLabelTextView = binding.txtDueDateLabel,
            dueDateClickArea = binding.dueDateClickArea,
            clearDueDateButton = binding.btnClearDueDate,
            dueDateClickListeners = dueDateClickListener
        )
    }

    /**
     * DatePicker months are zero-based, so picking March gives 2 and is stored as withMonth(3). An
     * existing deadline keeps its time, and a new one takes its time from nearestHalfHour. Because
     * withMonth runs before withDayOfMonth, a deadline on the 31st moved to a 30-day month is
     * clamped and then set to the picked day. minDate is now, so past days cannot be picked.
     */
    private fun openDatePicker(openTimeWhenDateSelected: Boolean = false) {
        val date = taskDeadline ?: LocalDateTime.now()
        val datePickerDialog = DatePickerDialog(
            requireContext(),
            R.style.DatePickerTheme,
            { _, year, month, day ->
                val newDate = taskDeadline?.withYear(year)
                    ?.withMonth(month + 1)
                    ?.withDayOfMonth(day)
                    ?: nearestHalfHour().let { LocalDateTime.of(year, month + 1, day, it.hour, it.minute) }
                setTaskDeadline(newDate)
                if (openTimeWhenDateSelected) {
                    openTimePicker()
                }
            },
            date.year,
            date.monthValue - 1,
            date.dayOfMonth
        )
        datePickerDialog.datePicker.minDate = Calendar.getInstance().timeInMillis
        datePickerDialog.show()
    }

    /**
     * The dialog starts at the deadline's time, or at nearestHalfHour when there is none. The
     * callback only changes an existing deadline, so with no date set, the picked time leaves the
     * deadline null.
     */
    private fun openTimePicker() {
        val defaultTime = nearestHalfHour()
        val time = taskDeadline?.toLocalTime() ?: LocalTime.of(defaultTime.hour, defaultTime.minute)
        val timePickerDialog = TimePickerDialog(
            requireContext(),
            R.style.DatePickerTheme,
            { _, hour, minute ->
                setTaskDeadline(
                    taskDeadline?.withHour(hour)
                        ?.withMinute(minute)
                )
            },
            time.hour,
            time.minute,
            DateFormat.is24HourFormat(context)
        )
        timePickerDialog.show()
    }

    /**
     * Full opacity marks the recipient row as active again.
     */
    private fun enableRecipientViewsOpacity() {
        binding.imgAvatar.alpha = 1f
        binding.txtRecipientName.alpha = 1f
    }

    /**
     * Half opacity dims the recipient avatar and name to show they cannot be changed.
     */
    private fun disableRecipientViewsOpacity() {
        binding.imgAvatar.alpha = 0.5f
        binding.txtRecipientName.alpha = 0.5f
    }

    /**
     * Used in edit mode, so the task type stays as loaded.
     */
    private fun disableTaskTypeRadioButtons() {
        binding.personalTaskRadioButton.isEnabled = false
        binding.groupTaskRadioButton.isEnabled = false
    }

    /**
     * Clears focus from the current view, such as a text field, before the action runs, so it no
     * longer holds focus while a picker or another screen opens.
     */
    inner class ClearFocusClickListener(val callback: (view: View?) -> Unit) : View.OnClickListener {
        override fun onClick(view: View?) {
            requireActivity().currentFocus?.clearFocus()
            callback(view)
        }
    }

    /**
     * Logged when back is pressed in duplicate mode, with the same properties as the success
     * event.
     */
    private fun sendAnalyticsEventForTaskDuplicationCancel(taskOperation: TaskOperation.Duplicate) =
        analyticsWrapper.logEvent(
            Event.SimpleEvent(
                eventName = "Duplicate task cancel",
                eventProperties = mapOf(
                    "Task Type" to taskOperation.itemType,
                    "Origin" to taskOperation.origin
                )
            )
        )

    /**
     * Logged on send in duplicate mode, just before the view model duplicates the task.
     */
    private fun sendAnalyticsEventForTaskDuplicationSuccess(taskOperation: TaskOperation.Duplicate) =
        analyticsWrapper.logEvent(
            Event.SimpleEvent(
                eventName = "Duplicate task success",
                eventProperties = mapOf(
                    "Task Type" to taskOperation.itemType,
                    "Origin" to taskOperation.origin
                )
            )
        )
}
