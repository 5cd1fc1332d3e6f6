/*
 * Tests TaskAssigneesListViewModel directly. The view model is built by hand from AppModule's
 * factories over the real network stack, so its calls reach the stub server held by the rule. Each
 * test subscribes the view model to a filter group, requests pages of one list at an offset, and
 * polls the observed UI state until the list size and the loading flag settle. The tests show that
 * lists are kept per filter group and that the two lists keep separate totals and errors.
 */
package com.vallelix.feature.tasks.assignees

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.vallelix.StubServerRule
import com.vallelix.dagger.AppModule
import com.vallelix.usecase.GetUsersUseCase
import com.vallelix.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The rules the assignee lists rest on: paging and appending per filter group, the totals, and
 * each list keeping its own results.
 */
@RunWith(AndroidJUnit4::class)
class TaskAssigneesRulesTest {

    @get:Rule
    val stub = StubServerRule()

    /**
     * Lazy so that the stub server is up before the Retrofit client and services are created; the
     * first read of state builds it.
     */
    private val viewModel by lazy {
        val module = AppModule()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val storage = module.sharedStorageUtils(context, module.sharedPreferences(context))
        val users = module.userService(module.retrofit(module.okHttpClient(), storage))
        TaskAssigneesListViewModel(TaskAssigneesListInteractor(GetUsersUseCase(users), storage))
    }
    /**
     * The !! makes a missing UI state fail the test instead of passing silently.
     */
    private val state get() = viewModel.observeUiState().value!!
    private val notCompleted get() = state.notCompletedState

    /**
     * Checking the loading flag as well as the size avoids reading a list while a load is still
     * running.
     */
    private fun awaitNotCompleted(count: Int) = waitFor { notCompleted.assignees.size == count && !notCompleted.isLoading }

    @Test
    fun pagesAppendWithinTheirFilterGroupAndAFirstPageReplaces() {
        viewModel.subscribeToAssignees(null)
        viewModel.loadAssigneesNotCompleted("task-1", null, 0)
        awaitNotCompleted(20)
        assertTrue(notCompleted.hasMore)
        // Offset 20 appends the remaining 4 rows; hasMore turns false once all 24 are loaded.
        viewModel.loadAssigneesNotCompleted("task-1", null, 20)
        awaitNotCompleted(24)
        assertFalse(notCompleted.hasMore)
        assertEquals("user-29", notCompleted.assignees.last().eid)

        // A new group with offset 0 replaces the rows with that group's 2 members instead of
        // appending them to the 24.
        viewModel.subscribeToAssignees("grp-choir")
        viewModel.loadAssigneesNotCompleted("task-1", "grp-choir", 0)
        awaitNotCompleted(2)
        assertEquals(listOf("user-1", "user-20"), notCompleted.assignees.map { it.eid })
        assertEquals(2, state.notCompletedTotal)

        // Subscribing back to no group brings back the 24 rows kept for it without a load. A fresh
        // offset-0 load then replaces them with a first page of 20, while the total stays 24.
        viewModel.subscribeToAssignees(null)
        awaitNotCompleted(24)
        viewModel.loadAssigneesNotCompleted("task-1", null, 0)
        awaitNotCompleted(20)
        assertEquals(24, state.notCompletedTotal)
    }

    @Test
    fun eachListKeepsItsOwnTotalAndError() {
        viewModel.subscribeToAssignees(null)
        viewModel.loadAssigneesCompleted("task-1", null, 0)
        waitFor { state.completedTotal != null }
        assertEquals(6, state.completedTotal)
        assertNull(state.notCompletedTotal)

        // An unknown task makes only the not-completed load fail. The completed list keeps its
        // total of 6 and has no error, and the not-completed total stays unset.
        viewModel.loadAssigneesNotCompleted("task-unknown", null, 0)
        waitFor { notCompleted.error[state] != null }
        assertFalse(notCompleted.isLoading)
        assertNull(state.completedState.error[state])
        assertEquals(6, state.completedTotal)
        assertNull(state.notCompletedTotal)
    }
}
