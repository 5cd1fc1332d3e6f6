/*
 * Builds the task assignees list view model with a new interactor on each call and files it under
 * its class in the view model map.
 */
package com.vallelix.dagger

import androidx.lifecycle.ViewModel
import com.vallelix.feature.tasks.assignees.TaskAssigneesListInteractor
import com.vallelix.feature.tasks.assignees.TaskAssigneesListViewModel
import com.vallelix.usecase.GetUsersUseCase
import com.vallelix.util.SharedStorageUtils
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

/**
 * The task assignees screen's view model with its interactor.
 */
@Module
class TaskAssigneesModule {

    /**
     * The use case and storage helper come from the graph; the interactor is constructed directly.
     */
    @Provides
    @IntoMap
    @ViewModelKey(TaskAssigneesListViewModel::class)
    fun taskAssigneesListViewModel(getUsersUseCase: GetUsersUseCase, sharedStorageUtils: SharedStorageUtils): ViewModel =
        TaskAssigneesListViewModel(TaskAssigneesListInteractor(getUsersUseCase, sharedStorageUtils))
}
