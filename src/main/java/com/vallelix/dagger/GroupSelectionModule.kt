/*
 * Builds the group selection screen's view model from three mode view models and one interactor
 * that combines three mode interactors. The people-filter and task-assignee interactors come from
 * the graph, while the recipient-picker interactor and all three mode view models are constructed
 * here by hand. Only the recipient group repository is scoped; the service, the preference
 * observer, the mapper and the interactor are created anew for each injection, so two view models
 * never share those instances.
 */
package com.vallelix.dagger

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.GroupService
import com.vallelix.controller.recipient.RecipientsStringProvider
import com.vallelix.feature.groupselection.GroupSelectionInteractor
import com.vallelix.feature.groupselection.GroupSelectionViewModel
import com.vallelix.feature.groupselection.peoplefilter.GroupSelectionForPeopleFilterInteractor
import com.vallelix.feature.groupselection.peoplefilter.GroupSelectionForPeopleFilterViewModel
import com.vallelix.feature.groupselection.recipients.GroupSelectionForRecipientPickerInteractor
import com.vallelix.feature.groupselection.recipients.GroupSelectionForRecipientPickerViewModel
import com.vallelix.feature.groupselection.taskassignees.GroupSelectionForTaskAssigneesInteractor
import com.vallelix.feature.groupselection.taskassignees.GroupSelectionForTaskAssigneesViewModel
import com.vallelix.feature.groupselection.util.GroupSelectionMapper
import com.vallelix.feature.groupselection.util.GroupSelectionMapper_Factory
import com.vallelix.feature.groupselection.util.GroupSelectionStringProvider
import com.vallelix.storage.repository.RecipientGroupRepository
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import com.vallelix.usecase.GetGroupTypesUseCase
import com.vallelix.usecase.IconStringProvider
import com.vallelix.usecase.LoadRecipientGroupsUseCase
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import kotlinx.coroutines.CoroutineDispatcher
import retrofit2.Retrofit
import javax.inject.Singleton

/**
 * The group selection's view model with its three modes, and what they load from.
 */
@Module
class GroupSelectionModule {

    /**
     * Unscoped, so each injection creates a new proxy from the singleton Retrofit.
     */
    @Provides
    fun groupService(retrofit: Retrofit): GroupService = retrofit.create(GroupService::class.java)

    /**
     * One cache for the whole app, so each level of the selection finds what the levels above loaded.
     */
    @Provides
    @Singleton
    fun recipientGroupRepository(@IoDispatcher ioDispatcher: CoroutineDispatcher) = RecipientGroupRepository(ioDispatcher)

    /**
     * Unscoped, so each injection wraps the singleton preferences in a new observer.
     */
    @Provides
    fun sharedPreferenceObserverRepository(preferences: SharedPreferences) = SharedPreferenceObserverRepository(preferences)

    /**
     * newInstance calls the mapper's constructor directly with these three providers, so the
     * mapper gets the same arguments its Inject constructor would.
     */
    @Provides
    fun groupSelectionMapper(
        iconStringProvider: IconStringProvider,
        recipientsStringProvider: RecipientsStringProvider,
        groupSelectionStringProvider: GroupSelectionStringProvider
    ): GroupSelectionMapper = GroupSelectionMapper_Factory.newInstance(iconStringProvider, recipientsStringProvider, groupSelectionStringProvider)

    /**
     * The recipient-picker interactor is assembled here from two use cases and both repositories,
     * while the other two mode interactors arrive injected. GroupSelectionInteractor takes them in
     * the order people filter, recipient picker, task assignees, and swapping that order would mix
     * up the modes.
     */
    @Provides
    fun groupSelectionInteractor(
        peopleFilterInteractor: GroupSelectionForPeopleFilterInteractor,
        getGroupTypesUseCase: GetGroupTypesUseCase,
        loadRecipientGroupsUseCase: LoadRecipientGroupsUseCase,
        recipientGroupRepository: RecipientGroupRepository,
        sharedPreferenceObserverRepository: SharedPreferenceObserverRepository,
        taskAssigneesInteractor: GroupSelectionForTaskAssigneesInteractor
    ) = GroupSelectionInteractor(
        peopleFilterInteractor,
        GroupSelectionForRecipientPickerInteractor(
            getGroupTypesUseCase,
            loadRecipientGroupsUseCase,
            recipientGroupRepository,
            sharedPreferenceObserverRepository
        ),
        taskAssigneesInteractor
    )

    /**
     * Because each dependency is injected once into this method, the three mode view models of one
     * GroupSelectionViewModel share the same mapper and string provider instances, and the two
     * that take RecipientsStringProvider share that as well.
     */
    @Provides
    @IntoMap
    @ViewModelKey(GroupSelectionViewModel::class)
    fun groupSelectionViewModel(
        recipientsStringProvider: RecipientsStringProvider,
        iconStringProvider: IconStringProvider,
        mapper: GroupSelectionMapper,
        stringProvider: GroupSelectionStringProvider,
        interactor: GroupSelectionInteractor
    ): ViewModel = GroupSelectionViewModel(
        GroupSelectionForPeopleFilterViewModel(recipientsStringProvider, iconStringProvider, mapper, stringProvider),
        GroupSelectionForRecipientPickerViewModel(recipientsStringProvider, mapper, stringProvider),
        GroupSelectionForTaskAssigneesViewModel(mapper, stringProvider),
        interactor
    )
}
