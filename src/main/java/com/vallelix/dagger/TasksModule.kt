/*
 * Supplies the task screen's Retrofit services, its attachment mapper and its view model. The view
 * model gets a CreateTaskInteractor assembled here from use cases, repositories, the task and user
 * services and storage, plus a string provider and the attachment mappers. Nothing in this module
 * is scoped, so every injection gets new instances.
 */
package com.vallelix.dagger

import android.content.Context
import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.FeatureService
import com.vallelix.api.webservice.TaskService
import com.vallelix.api.webservice.UploadService
import com.vallelix.api.webservice.UserService
import com.vallelix.storage.repository.UploadsRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.ui.models.mappers.AttachmentUiMappers
import com.vallelix.usecase.CreateTaskUseCase
import com.vallelix.usecase.FilesStringProvider
import com.vallelix.usecase.ResourceProvider
import com.vallelix.usecase.StringProvider
import com.vallelix.usecase.tasks.LoadManageTaskPermissions
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.tasks.CreateTaskInteractor
import com.vallelix.viewmodel.tasks.CreateTaskViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import retrofit2.Retrofit

/**
 * The task screen's view model and what it creates, edits, duplicates and uploads with.
 */
@Module
class TasksModule {

    /**
     * Like the other services, this one is created from the singleton Retrofit, so all of them
     * share its base URL and client.
     */
    @Provides
    fun taskService(retrofit: Retrofit): TaskService = retrofit.create(TaskService::class.java)

    @Provides
    fun uploadService(retrofit: Retrofit): UploadService = retrofit.create(UploadService::class.java)

    @Provides
    fun featureService(retrofit: Retrofit): FeatureService = retrofit.create(FeatureService::class.java)

    /**
     * FilesStringProvider is built here from the Context instead of being taken from the graph.
     */
    @Provides
    fun attachmentUiMappers(context: Context, resourceProvider: ResourceProvider) =
        AttachmentUiMappers(FilesStringProvider(context), resourceProvider)

    /**
     * Takes ten dependencies: eight go to the interactor in the order its constructor expects, and
     * the last two go to the view model.
     */
    @Suppress("LongParameterList")
    @Provides
    @IntoMap
    @ViewModelKey(CreateTaskViewModel::class)
    fun createTaskViewModel(
        createTaskUseCase: CreateTaskUseCase,
        loadManageTaskPermissions: LoadManageTaskPermissions,
        userRepository: UserRepository,
        featureToggleRepository: FeatureToggleRepository,
        uploadsRepository: UploadsRepository,
        taskService: TaskService,
        userService: UserService,
        sharedStorageUtils: SharedStorageUtils,
        stringProvider: StringProvider,
        attachmentUiMappers: AttachmentUiMappers
    ): ViewModel = CreateTaskViewModel(
        CreateTaskInteractor(
            createTaskUseCase, loadManageTaskPermissions, userRepository, featureToggleRepository, uploadsRepository,
            taskService, userService, sharedStorageUtils
        ),
        stringProvider,
        attachmentUiMappers
    )
}
