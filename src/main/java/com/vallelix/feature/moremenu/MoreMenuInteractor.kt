/*
 * Turns a stream of MoreMenuAction values into MoreMenuResult values for the more-menu screen.
 * actionProcessor splits the incoming actions by subtype and runs each subtype through
 * transformLatest with its own handler, so a new action of one subtype cancels the work still
 * running for the previous action of that subtype. It then merges every branch into one result
 * flow. The handlers read the active user, network, stored menu layout and feature toggles from
 * repositories, and use use cases for permission checks, file downloads, menu fetching and
 * realtime task or journey events. An uncaught exception in any branch emits Error and ends the
 * merged flow.
 */
package com.vallelix.feature.moremenu

import android.Manifest
import android.content.SharedPreferences
import com.vallelix.api.ApiJsonResponseParsers
import com.vallelix.extensions.filterSome
import com.vallelix.feature.journeys.menu.ListenForJourneyUpdatesUseCase
import com.vallelix.feature.journeys.websocket.JourneyPayload
import com.vallelix.model.domain.LegacyMainMenuAppEntry
import com.vallelix.module.data.config.FeatureToggle
import com.vallelix.module.data.model.api.response.NetworkResponse
import com.vallelix.module.data.model.api.websocket.TaskPayload
import com.vallelix.service.MembershipsService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.SharedPreferenceObserverRepository
import com.vallelix.storage.repository.UserRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.storage.repository.menu.MenuRepositoryCo
import com.vallelix.storage.repository.network.NetworkRepositoryCo
import com.vallelix.usecase.CheckPermissionsUseCase
import com.vallelix.usecase.DownloadFileUseCaseCo
import com.vallelix.usecase.FetchAndStoreMenuUseCaseCo
import com.vallelix.usecase.GetFileUseCaseCo
import com.vallelix.usecase.ListenForTaskUpdatesUseCase
import com.vallelix.viewmodel.rx.CoInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest
import java.io.File
import kotlin.coroutines.coroutineContext

/**
 * The opt-in is needed because transformLatest, used throughout the action pipeline and the
 * realtime subscriptions, is marked as an experimental coroutines API.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MoreMenuInteractor(
    private val userRepository: UserRepository,
    private val networkRepository: NetworkRepositoryCo,
    private val dbHandler: IDBHandler,
    private val membershipsService: MembershipsService,
    private val menuRepository: MenuRepositoryCo,
    private val fetchAndStoreMenuUseCase: FetchAndStoreMenuUseCaseCo,
    private val toggleRepository: FeatureToggleRepositoryCo,
    private val checkPermissionsUseCase: CheckPermissionsUseCase,
    private val downloadFileUseCase: DownloadFileUseCaseCo,
    private val getFileUseCase: GetFileUseCaseCo,
    private val sharedPreferenceObserverRepository: SharedPreferenceObserverRepository,
    private val listenForTaskUpdatesUseCase: ListenForTaskUpdatesUseCase,
    private val listenForJourneyUpdatesUseCase: ListenForJourneyUpdatesUseCase
) : CoInteractor<MoreMenuAction, MoreMenuResult> {

    private fun canSeeEvents(response: NetworkResponse): Boolean {
        return response.isEventsEnabled
    }

    /**
     * Shows the organization entry only when all of these hold: an enterprise subscription,
     * access_network_groups, and either access_all_business_units or enterprise group membership.
     * For example, an enterprise network with access_network_groups but without the business-unit
     * permission depends only on isMemberOfEnterpriseGroup.
     */
    private fun canSeeOrganization(response: NetworkResponse): Boolean {
        val permissions = response.endUserMetaData.permissions
        val isEnterprise = response.subscriptionType == NetworkResponse.Subscription.Type.ENTERPRISE
        val canAccessGroups = permissions.contains("access_network_groups")
        val canAccessBU = permissions.contains("access_all_business_units")
        // Evaluated again on every combined emission from subscribeToData, not cached between
        // network updates.
        val isEnterpriseManager = membershipsService.isMemberOfEnterpriseGroup()
        return isEnterprise && canAccessGroups && (canAccessBU || isEnterpriseManager)
    }

    private fun canSeeFiles(permissions: List<String>): Boolean {
        return permissions.contains("browse_files")
    }

    /**
     * combine emits nothing until both the filtered user stream and the active network have
     * produced a value. After that it rebuilds UserProfileLoaded whenever either side changes.
     */
    fun subscribeToData(): Flow<MoreMenuResult> {
        return userRepository.observeActiveUserCo()
            .filterSome()
            .combine(networkRepository.observeActiveNetwork()) { user, network ->
                val events = canSeeEvents(network)
                // File access is checked against network.permissions, while canSeeOrganization
                // reads endUserMetaData.permissions; the two lists are separate inputs.
                val files = canSeeFiles(network.permissions)
                val organization = canSeeOrganization(network)
                MoreMenuResult.UserProfileLoaded(user, network, organization, files, events)
            }
    }

    fun openProfile(): Flow<MoreMenuResult.Navigation> {
        // take(1) comes before filterSome, so only the first user value is examined; if that one
        // value is filtered out, the flow completes without emitting any navigation.
        return userRepository.observeActiveUserCo().take(1).filterSome().map { MoreMenuResult.Navigation.OpenProfile(it) }
    }

    fun subscribeToRealTimeTaskUpdate(): Flow<MoreMenuResult> {
        // Seeded with the value currently stored, so if an EID already exists the flow proceeds at
        // once without waiting for a preference change.
        val activeUserEidFlow = MutableStateFlow<String?>(sharedPreferenceObserverRepository.sharedPreferences.getString("GLOBAL_USER_EID", null))
        val preferenceChangeListener =
            SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                if ("GLOBAL_USER_EID" == key) {
                    // Any exception while re-reading the preference sets null, which filterNotNull
                    // below drops, so the flow simply keeps waiting for a later change.
                    try {
                        activeUserEidFlow.value = sharedPreferenceObserverRepository.sharedPreferences.getString("GLOBAL_USER_EID", null)
                    } catch (e: Exception) {
                        activeUserEidFlow.value = null
                    }
                }
            }

        // MutableStateFlow never completes on its own. The listener is registered in onStart and
        // removed in onCompletion, which runs once take(1) cancels upstream after the first
        // non-null EID, or when the collector is cancelled.
        return activeUserEidFlow
            .onCompletion {
                sharedPreferenceObserverRepository.sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
            }
            .onStart {
                sharedPreferenceObserverRepository.sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
            }
            .filterNotNull()
            .take(1)
            .transformLatest {
                    // Only CREATED events are observed, and each one is reduced to a payload-free
                    // TaskCreated result.
                    listenForTaskUpdatesUseCase.observe(it, TaskPayload.Event.CREATED)
                        .map { MoreMenuResult.TaskCreated }
                        .let { emitAll(it) }
            }
    }

    /**
     * Follows the same wait-for-EID steps as subscribeToRealTimeTaskUpdate, but observes journey
     * CREATE events and maps each one to JourneyCreated.
     */
    fun subscribeToRealTimeJourneyUpdates(): Flow<MoreMenuResult> {
        val activeUserEidFlow = MutableStateFlow<String?>(sharedPreferenceObserverRepository.sharedPreferences.getString("GLOBAL_USER_EID", null))
        val preferenceChangeListener =
            SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                if ("GLOBAL_USER_EID" == key) {
                    try {
                        activeUserEidFlow.value = sharedPreferenceObserverRepository.sharedPreferences.getString("GLOBAL_USER_EID", null)
                    } catch (e: Exception) {
                        activeUserEidFlow.value = null
                    }
                }
            }

        return activeUserEidFlow
            .onCompletion {
                sharedPreferenceObserverRepository.sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
            }
            .onStart {
                sharedPreferenceObserverRepository.sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
            }
            .filterNotNull()
            .take(1)
            .transformLatest {
                    listenForJourneyUpdatesUseCase.observe(it, JourneyPayload.Event.CREATE)
                        .map { MoreMenuResult.JourneyCreated }
                        .let { emitAll(it) }
            }
    }


    /**
     * The target type of filterIsInstance is inferred from the declared return type; the other
     * action filters below work the same way.
     */
    private fun Flow<MoreMenuAction>.subscribeActions(): Flow<MoreMenuAction.Subscribe> {
        return this.filterIsInstance()
    }

    /**
     * Returned as a lambda with a FlowCollector receiver so it can be passed straight to
     * transformLatest in processAction.
     */
    private fun subscribeActionHandler(): suspend FlowCollector<MoreMenuResult>.(MoreMenuAction.Subscribe) -> Unit {
        return {
            emitAll(observeMainMenu(it))
        }
    }

    private fun Flow<MoreMenuAction>.refreshMenuActions(): Flow<MoreMenuAction.RefreshMenu> {
        return this.filterIsInstance()
    }

    private fun refreshMenuActionHandler(): suspend FlowCollector<MoreMenuResult>.(MoreMenuAction.RefreshMenu) -> Unit {
        return {
            // The refresh flow emits nothing, so this branch produces no MoreMenuResult and is run
            // only for its fetch-and-store effect.
            refreshMenu(it).collect()
        }
    }

    private fun Flow<MoreMenuAction>.openProfileActions(): Flow<MoreMenuAction.OpenProfile> {
        return this.filterIsInstance()
    }

    private fun openProfileActionHandler(): suspend FlowCollector<MoreMenuResult>.(MoreMenuAction.OpenProfile) -> Unit {
        return {
            emitAll(openProfile())
        }
    }

    private fun Flow<MoreMenuAction>.downloadFileActions(): Flow<MoreMenuAction.DownloadFile> {
        return this.filterIsInstance()
    }

    private fun downloadFileActionHandler(): suspend FlowCollector<MoreMenuResult>.(MoreMenuAction.DownloadFile) -> Unit {
        return {
            emitAll(
                downloadFile(it)
            )
        }
    }

    private fun Flow<MoreMenuAction>.loadUserProfileActions(): Flow<MoreMenuAction.LoadUserProfile> {
        return this.filterIsInstance()
    }

    private fun loadUserProfileActionHandler(): suspend FlowCollector<MoreMenuResult>.(MoreMenuAction.LoadUserProfile) -> Unit {
        return {
            emitAll(
                subscribeToData()
            )
        }
    }

    /**
     * Also selects RefreshMenu, so every RefreshMenu action drives two branches in parallel: the
     * menu refetch and this badge update.
     */
    private fun Flow<MoreMenuAction>.updateBadgeActions(): Flow<MoreMenuAction.RefreshMenu> {
        return this.filterIsInstance()
    }

    private fun updateBadgeActionHandler(): suspend FlowCollector<MoreMenuResult>.(MoreMenuAction.RefreshMenu) -> Unit {
        return {
            emitAll(updateBadgeFromNetwork(it))
        }
    }

    private fun Flow<MoreMenuAction>.taskUpdatesActions(): Flow<MoreMenuAction.SubscribeToTaskUpdates> {
        return this.filterIsInstance()
    }

    private fun taskUpdatesActionHandler(): suspend FlowCollector<MoreMenuResult>.(MoreMenuAction.SubscribeToTaskUpdates) -> Unit {
        return {
            emitAll(subscribeToRealTimeTaskUpdate())
        }
    }

    private fun Flow<MoreMenuAction>.journeyUpdatesActions(): Flow<MoreMenuAction.SubscribeToJourneyUpdates> {
        return this.filterIsInstance()
    }

    private fun journeyUpdatesActionHandler(): suspend FlowCollector<MoreMenuResult>.(MoreMenuAction.SubscribeToJourneyUpdates) -> Unit {
        return {
            emitAll(subscribeToRealTimeJourneyUpdates())
        }
    }

    /**
     * On granted permission it emits Downloading first, then OpenFile for the downloaded path. On
     * denial it emits OpenPermissionSettings instead.
     */
    private fun downloadFileHandler(file: MoreMenuAction.DownloadFile): suspend FlowCollector<MoreMenuResult>.(Boolean) -> Unit {
        return { hasPermission ->
            if (hasPermission) {
                emitAll(
                    downloadFileUseCase.execute(file.url, file.filename)
                        .map { File(it) }
                        .map<File, MoreMenuResult> { MoreMenuResult.Navigation.OpenFile(it) }
                        .flowOn(Dispatchers.IO)
                        .onStart {
                            emit(MoreMenuResult.Downloading)
                        }
                        .catch {
                            emit(MoreMenuResult.DownloadError)
                        }
                )
            } else {
                emit(MoreMenuResult.OpenPermissionSettings)
            }
        }
    }

    /**
     * Handles exceptions from the permission check itself, which downloadFileHandler's inner catch
     * does not cover.
     */
    private fun downloadFileCatcher(): suspend FlowCollector<MoreMenuResult>.(Throwable) -> Unit {
        return {
            emit(MoreMenuResult.DownloadError)
        }
    }

    override fun actionProcessor(action: Flow<MoreMenuAction>): Flow<MoreMenuResult> {
        return action.processAction()
    }

    private fun Flow<MoreMenuAction>.processAction(): Flow<MoreMenuResult> {
        // All branches are collected concurrently, so their listing order has no effect on result
        // order. The trailing catch means one failing branch ends every branch.
        return merge(
                subscribeActions().transformLatest(subscribeActionHandler()),
                refreshMenuActions().transformLatest(refreshMenuActionHandler()),
                openProfileActions().transformLatest(openProfileActionHandler()),
                downloadFileActions().transformLatest(downloadFileActionHandler()),
                loadUserProfileActions().transformLatest(loadUserProfileActionHandler()),
                updateBadgeActions().transformLatest(updateBadgeActionHandler()),
                taskUpdatesActions().transformLatest(taskUpdatesActionHandler()),
                journeyUpdatesActions().transformLatest(journeyUpdatesActionHandler()))
                .catch { emit(MoreMenuResult.Error) }
    }

    /**
     * Emits one BadgeUpdated for each value fetchNetwork produces for the action's network EID.
     */
    private fun updateBadgeFromNetwork(action: MoreMenuAction.RefreshMenu): Flow<MoreMenuResult.BadgeUpdated> {
        return networkRepository.fetchNetwork(action.networkEid).map { MoreMenuResult.BadgeUpdated(it) }
    }

    /**
     * Observes all the menu data sources needed for generating items for [MoreMenu]
     */
    fun observeMainMenu(action: MoreMenuAction.Subscribe): Flow<MoreMenuResult> {
        // Reads the stored network apps once, when combine first collects this flow, and copies
        // four fields of each entry's value into a LegacyMainMenuAppEntry. Later database changes
        // are not re-read here, so combine keeps reusing this single list.
        val menuEntriesFlow = flow { emit(ApiJsonResponseParsers.makeMainMenuAppEntries(dbHandler.getNetworkApps(action.networkEid)).map { LegacyMainMenuAppEntry(uiId = it.value.uiId, appEntry = it.value.appEntry, name = it.value.name, icon = it.value.icon) }) }

        // Emits only after all three sources have produced a value; afterwards a new layout row or
        // toggle set rebuilds the result with the same entry list.
        return combine(
                        menuEntriesFlow,
                        menuRepository.observe(action.networkEid),
                        toggleRepository.observeCombinedToggles()
                ) { items, mainMenuLayoutAppRow, combinedToggles ->
                    val liveHelpLink: String? = when (combinedToggles[FeatureToggle.LIVE_HELP_BUTTON_IN_MENU] != null) {
                        // When the combined toggles have no LIVE_HELP_BUTTON_IN_MENU entry, the
                        // link falls back to the url of the constant itself.
                        true -> combinedToggles[FeatureToggle.LIVE_HELP_BUTTON_IN_MENU]!!
                        else -> FeatureToggle.LIVE_HELP_BUTTON_IN_MENU
                    }.url
                    // The full toggle map is passed along as well, so the result can read other
                    // toggles without another lookup.
                    MoreMenuResult.MainMenuLoaded(items, mainMenuLayoutAppRow, liveHelpLink, combinedToggles)
                }
                .catch { emit(MoreMenuResult.Error) }
    }

    /**
     * The scope wraps the collector's own context, so work started through it is cancelled when
     * transformLatest moves on to the next RefreshMenu. The flow completes without emitting.
     */
    fun refreshMenu(action: MoreMenuAction.RefreshMenu): Flow<Unit> = flow<Unit> { fetchAndStoreMenuUseCase.execute(action.networkEid, CoroutineScope(coroutineContext)) }

    /**
     * Each value from the WRITE_EXTERNAL_STORAGE check restarts the handler through
     * transformLatest, cancelling a download still in progress for an earlier permission value.
     */
    fun downloadFile(action: MoreMenuAction.DownloadFile) =
        checkPermissionsUseCase.execute(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .transformLatest(downloadFileHandler(action))
            .catch(downloadFileCatcher())
}
