/*
 * Wires the conversations list: its Retrofit service, one shared message repository, and the list
 * view model. The view model is built here by hand together with its interactor and is put into
 * the view model map under its class.
 */
package com.vallelix.dagger

import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.ConversationService
import com.vallelix.feature.conversations.list.ConversationUpdatesEmitter
import com.vallelix.feature.conversations.list.ConversationsListInteractor
import com.vallelix.feature.conversations.list.ConversationsListViewModel
import com.vallelix.storage.repository.conversations.ConversationMessageRepository
import com.vallelix.usecase.StringProvider
import com.vallelix.util.SharedStorageUtils
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import retrofit2.Retrofit
import javax.inject.Singleton

@Module
class ConversationsModule {

    @Provides
    fun conversationService(retrofit: Retrofit): ConversationService = retrofit.create(ConversationService::class.java)

    /**
     * Singleton, so every class that injects the repository shares one instance.
     */
    @Provides
    @Singleton
    fun conversationMessageRepository() = ConversationMessageRepository()

    /**
     * The class key lets ViewModelFactory find this provider; each call builds a new interactor
     * along with the view model.
     */
    @Provides
    @IntoMap
    @ViewModelKey(ConversationsListViewModel::class)
    fun conversationsListViewModel(
        conversationService: ConversationService,
        updatesEmitter: ConversationUpdatesEmitter,
        sharedStorageUtils: SharedStorageUtils,
        stringProvider: StringProvider
    ): ViewModel = ConversationsListViewModel(
        ConversationsListInteractor(conversationService, updatesEmitter, sharedStorageUtils),
        stringProvider
    )
}
