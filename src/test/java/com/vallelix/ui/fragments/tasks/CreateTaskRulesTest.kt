/*
 * These tests drive the create-task flow against the stub HTTP server. The interactor turns a flow
 * of actions into results and updates its `createTaskParams`. The view model's state reducer folds
 * results into a `CreateTaskState`, and the fragment renders that state into the toolbar and
 * inputs. A test's Retrofit, shared preferences storage and `UploadsRepository` are built lazily
 * once per test instance; each call to `interactor()` gets a new interactor on top of them. The
 * tests check how the task type follows recipient and chosen type, how duplicating or editing
 * picks the recipient under the server's permissions, when sending is enabled, how uploads move
 * through states, and how tags are summarized.
 */
package com.vallelix.ui.fragments.tasks

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vallelix.StubServerRule
import com.vallelix.api.webservice.FeatureService
import com.vallelix.api.webservice.TaskService
import com.vallelix.api.webservice.UploadService
import com.vallelix.api.webservice.UserService
import com.vallelix.idleMain
import com.vallelix.module.data.model.domain.TagModel
import com.vallelix.module.data.model.domain.UploadModel
import com.vallelix.storage.repository.UploadsRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.models.mappers.AttachmentUiMappers
import com.vallelix.usecase.CreateTaskUseCase
import com.vallelix.usecase.FilesStringProvider
import com.vallelix.usecase.ResourceProvider
import com.vallelix.usecase.StringProvider
import com.vallelix.usecase.tasks.LoadManageTaskPermissions
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.tasks.CreateTaskAction
import com.vallelix.viewmodel.tasks.CreateTaskAction.FetchTaskDetail.FetchType
import com.vallelix.viewmodel.tasks.CreateTaskInteractor
import com.vallelix.viewmodel.tasks.CreateTaskResult
import com.vallelix.viewmodel.tasks.CreateTaskState
import com.vallelix.viewmodel.tasks.CreateTaskViewModel
import com.vallelix.waitFor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import nl.vallelix.alliancehealthcare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.ByteArrayInputStream

/**
 * AndroidJUnit4 runs these tests on Robolectric here, which is why `Robolectric.buildActivity` and
 * `shadowOf` work without a device.
 */
@RunWith(AndroidJUnit4::class)
class CreateTaskRulesTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own rule
     * instance; the permission maps cleared in one test are those of that test's rule.
     */
    @get:Rule
    val stub = StubServerRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Uses the app's own preference file name, so the repositories below read and write the same
     * store the app does.
     */
    private val storage by lazy { SharedStorageUtils(context, context.getSharedPreferences(SharedStorageUtils.PREFERENCES_NAME, Context.MODE_PRIVATE)) }
    /**
     * Lazy so the base URL is read when a test body first needs it, after JUnit has applied the
     * rule; an eager initializer would run at construction, before the rule.
     */
    private val retrofit by lazy { Retrofit.Builder().baseUrl(stub.server.baseUrl).addConverterFactory(GsonConverterFactory.create()).build() }
    /**
     * One instance per test, so the upload test observes the very repository it uploads through
     * and deletes from.
     */
    private val uploads by lazy { UploadsRepository(context, retrofit.create(UploadService::class.java), storage, Dispatchers.IO) }

    /**
     * Every call builds a new interactor with its own use cases and repositories. All of them
     * share the same Retrofit services and storage.
     */
    private fun interactor(): CreateTaskInteractor {
        val tasks = retrofit.create(TaskService::class.java)
        val users = retrofit.create(UserService::class.java)
        return CreateTaskInteractor(
            CreateTaskUseCase(tasks, storage), LoadManageTaskPermissions(tasks, storage), UserRepository(users, storage),
            FeatureToggleRepository(retrofit.create(FeatureService::class.java), storage), uploads, tasks, users, storage
        )
    }

    /**
     * Feeds the given actions as one flow into `actionProcessor` and collects every emitted
     * result; `runBlocking` returns only after the result flow completes, so `createTaskParams`
     * can be read right after.
     */
    private fun CreateTaskInteractor.run(vararg actions: CreateTaskAction) = runBlocking { actionProcessor(flowOf(*actions)).toList() }

    /**
     * Returns the view model's reducer, used as `reduce(state, result)`. The default argument
     * gives a new interactor when a test needs only the reducer.
     */
    private fun reducer(interactor: CreateTaskInteractor = interactor()) =
        CreateTaskViewModel(interactor, StringProvider(context), AttachmentUiMappers(FilesStringProvider(context), ResourceProvider(context))).stateReducer()

    /**
     * A group recipient that uses the eid both as its id and as its display name.
     */
    private fun group(eid: String) = CreateTaskAction.RecipientChanged(eid, eid, null, RecipientType.GROUP.type, true)

    /**
     * One interactor is kept across all steps, so each expectation depends on the recipient and
     * chosen type left by the steps before it.
     */
    @Test
    fun theRecipientTypeAndTheChosenTaskTypeDecideTheTaskType() {
        val interactor = interactor()
        fun typeAfter(action: CreateTaskAction) = interactor.run(action).let { interactor.createTaskParams.value.taskType }

        // A group recipient starts as split. Choosing GROUP makes it shared, and that choice
        // survives switching to another group. Choosing PERSONAL goes back to split, which again
        // survives a group change.
        assertEquals("split", typeAfter(group("ld-north-care")))
        assertEquals("shared", typeAfter(CreateTaskAction.TaskTypeChanged(CreateTaskType.GROUP)))
        assertEquals("shared", typeAfter(group("bu-north")))
        assertEquals("split", typeAfter(CreateTaskAction.TaskTypeChanged(CreateTaskType.PERSONAL)))
        assertEquals("split", typeAfter(group("ld-north-care")))
        // A user recipient gives individual, and choosing PERSONAL afterwards leaves it
        // individual.
        assertEquals("individual", typeAfter(CreateTaskAction.RecipientChanged("user-2", "Bram Jansen", null, RecipientType.USER.type, false)))
        assertEquals("individual", typeAfter(CreateTaskAction.TaskTypeChanged(CreateTaskType.PERSONAL)))
    }

    @Test
    fun aDuplicateFallsBackToTheActiveUserWhenTheRecipientMayNotBeAssignedAndDropsAPastDueDate() {
        // Each call uses a new interactor, so no params from an earlier fetch leak in. It fetches
        // one task for the "message" context and expects exactly one edit-detail result; `single`
        // throws otherwise. It then returns the recipient eid, the task type and whether the
        // reduced details keep a deadline.
        fun recipientAfter(taskEid: String, fetchType: FetchType) = interactor().let { interactor ->
            val results = interactor.run(CreateTaskAction.FetchTaskDetail(taskEid, "message", fetchType))
            val details = results.filterIsInstance<CreateTaskResult.EditTaskDetailResult>().single()
            val state = reducer(interactor)(CreateTaskState(), details)
            val params = interactor.createTaskParams.value
            Triple(params.recipientEid, params.taskType, state.editDuplicateTaskDetails[state]!!.taskDeadLine != null)
        }

        // With the stub's starting permissions, duplicating keeps the recipient of both tasks.
        // Task-2's deadline is dropped on duplicate but kept on edit.
        assertEquals(Triple("ld-north-care", "shared", true), recipientAfter("task-1", FetchType.DUPLICATE))
        assertEquals(Triple("user-3", "individual", false), recipientAfter("task-2", FetchType.DUPLICATE))
        assertEquals(Triple("user-3", "individual", true), recipientAfter("task-2", FetchType.EDIT))

        // Without group permissions, a duplicate of task-1 falls back to user-1 as an individual
        // task, while editing it keeps the group.
        stub.server.data.groupPermissions.clear()
        assertEquals("user-1" to "individual", recipientAfter("task-1", FetchType.DUPLICATE).let { it.first to it.second })
        assertEquals("ld-north-care" to "shared", recipientAfter("task-1", FetchType.EDIT).let { it.first to it.second })
        // Group permissions stay cleared as well. Now task-2's duplicate also falls back to
        // user-1, and editing still keeps user-3.
        stub.server.data.networkPermissions.clear()
        assertEquals("user-1", recipientAfter("task-2", FetchType.DUPLICATE).first)
        assertEquals("user-3", recipientAfter("task-2", FetchType.EDIT).first)
    }

    @Test
    fun sendIsEnabledOnlyWithARecipientANameAndNothingInProgress() {
        // `setup` drives the activity through its lifecycle to resumed, so the nav host fragment
        // exists.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.navHostFragmentContainer) as NavHostFragment
        navHost.navController.navigate(R.id.createTaskScreen, CreateTaskFragmentArgs(TaskOperation.Create).toBundle())
        idleMain()
        // The nav host's primary navigation fragment is the destination just navigated to.
        val fragment = navHost.childFragmentManager.primaryNavigationFragment as CreateTaskFragment
        val name = activity.findViewById<android.widget.TextView>(R.id.inputTaskName)
        // Waits until the screen has rendered a recipient from its own loading, before the test
        // pushes states directly.
        waitFor { activity.findViewById<android.widget.TextView>(R.id.txtRecipientName).text.isNotEmpty() }
        val recipient = CreateTaskState.RecipientDetails("user-2", "Bram Jansen", null, false)
        // The name is set before `onChanged`, so the rendering that decides enablement sees the
        // new text. The state goes straight to the fragment, not through the view model.
        fun enabledWith(state: CreateTaskState, taskName: String): Boolean {
            name.text = taskName
            fragment.onChanged(state)
            idleMain()
            return activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.createTask).isEnabled
        }

        // Enabled only with a recipient, a non-empty name and no upload or creation in progress.
        assertTrue(enabledWith(CreateTaskState(recipientDetails = recipient), "Plan"))
        assertFalse(enabledWith(CreateTaskState(recipientDetails = recipient), ""))
        assertFalse(enabledWith(CreateTaskState(recipientDetails = null), "Plan"))
        assertFalse(enabledWith(CreateTaskState(recipientDetails = recipient, status = CreateTaskState.Status.UploadingAttachment), "Plan"))
        assertFalse(enabledWith(CreateTaskState(recipientDetails = recipient, status = CreateTaskState.Status.CreatingTask), "Plan"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.attachImageButton).visibility)
    }

    @Test
    fun anUploadIsInProgressUntilTheServerHasItAndAFailedOneLeavesTheList() = runBlocking {
        // Registers 12 zero bytes for this URI in Robolectric's content resolver, so it can be
        // opened. The `gone.pdf` URI below is never registered.
        val uri = Uri.parse("content://picker.test/photo.png")
        shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(12)))
        val seen = mutableListOf<List<UploadModel>>()
        // Unconfined starts the collector at once on the test thread. The test expects `seen[0]`
        // to be the list before the upload, so `seen[1]` is the first list holding it.
        val watching = launch(Dispatchers.Unconfined) { uploads.observe("message").collect { seen += it } }

        // `upload` returns once the upload has ended; the stub server gives the stored file the id
        // "upload-1".
        val done = uploads.upload("message", uri.toString(), "image")
        assertEquals(UploadModel.State.InProgress, seen[1].single().state)
        assertEquals(UploadModel.State.Finished("upload-1"), done.state)
        assertEquals(listOf(done), seen.last())

        // The unregistered URI cannot be read, so the upload fails, and the last observed list
        // still holds only the first upload.
        val failed = uploads.upload("message", "content://picker.test/gone.pdf", "file")
        assertTrue(failed.state is UploadModel.State.Failed)
        assertEquals(listOf(done), seen.last())

        val reduce = reducer()
        // An in-progress image puts the state into UploadingAttachment and shows a loading image,
        // with no attachment id yet.
        val uploading = reduce(CreateTaskState(), CreateTaskResult.Uploads(seen[1]))
        assertEquals(CreateTaskState.Status.UploadingAttachment, uploading.status)
        assertEquals(listOf(true), uploading.images.map { it.isLoading })
        assertEquals(emptyList<String>(), uploading.attachmentIds)
        // A finished image next to an in-progress file: only the finished upload's server id,
        // "upload-1", enters `attachmentIds`.
        val finished = reduce(uploading, CreateTaskResult.Uploads(listOf(done, done.copy(id = 9, uploadType = "file", state = UploadModel.State.InProgress))))
        assertEquals(listOf(false) to listOf(true), finished.images.map { it.isLoading } to finished.files.map { it.isLoading })
        assertEquals(listOf("upload-1"), finished.attachmentIds)
        // Once no upload is in progress, the status becomes CanCreate.
        assertEquals(CreateTaskState.Status.CanCreate, reduce(finished, CreateTaskResult.Uploads(listOf(done))).status)

        // Deleting removes the upload from the observed list and from the stub server's store.
        uploads.delete("message", done.id)
        assertEquals(emptyList<UploadModel>(), seen.last())
        assertTrue(stub.server.data.uploads.isEmpty())
        // `runBlocking` waits for its children, so if the observed flow does not complete, the
        // collector must be cancelled for the test to return.
        watching.cancel()
    }

    @Test
    fun theTagFieldShowsTheFirstTwoNamesAndAPostfixForTheRest() {
        val reduce = reducer()
        // Reduces a details result whose tags are built from the given names; only `tagsText` is
        // checked.
        fun textOf(vararg names: String) = reduce(
            CreateTaskState(),
            CreateTaskResult.CreateTaskDetails("user-1", "Anna de Vries", null, "user", false, names.map { TagModel(it, TagModel.Name(it)) }, true)
        ).tagsText

        // No tags give an empty text, and one or two names are joined with ", ". With more, the
        // first two are followed by "+" and the count of the rest, so four names give "+2".
        assertEquals("", textOf())
        assertEquals("Safety", textOf("Safety"))
        assertEquals("Safety, Urgent", textOf("Safety", "Urgent"))
        assertEquals("Safety, Urgent, +2", textOf("Safety", "Urgent", "Ward", "Stock"))
    }
}
