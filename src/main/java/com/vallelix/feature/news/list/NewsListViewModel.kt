/*
 * Turns UI calls about a network's news list into actions posted to the CoViewModel base, which is
 * built with the interactor. NewsListViewModelStateReducer folds each result into NewsListState.
 * init must run before any fetch or recipient call, because those calls read the stored network
 * id. The status filter is kept here and copied into each FetchNews, while list filter changes in
 * the UI travel as SelectFilter actions instead.
 */
package com.vallelix.feature.news.list

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.domain.HasStatusModel
import com.vallelix.util.DateUtil
import com.vallelix.util.Logger
import com.vallelix.viewmodel.coroutines.CoViewModel
import com.vallelix.viewmodel.rx.OneShot
import java.util.Date

class NewsListViewModel(
    newsListInteractor: NewsListInteractor,
    private val newsListMapper: NewsListMapper,
    logger: Logger
) : CoViewModel<NewsListAction, NewsListResult, NewsListState>(newsListInteractor) {

    /**
     * Set only by init. If fetchNews, loadMore, initRecipient or loadDefaultRecipient runs before
     * init, reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var networkEid: String
    /**
     * Starts as PUBLISHED, matching the default state's filterState. It is read when each fetch is
     * built, so setFilterState affects only later fetches.
     */
    private var filterState: HasStatusModel.Status = HasStatusModel.Status.PUBLISHED

    init {
        logger.tag = NewsListViewModel::class.java.simpleName
    }

    /**
     * Every result passes through this reducer together with the current state to produce the next
     * state.
     */
    override fun stateReducer(): (NewsListState, NewsListResult) -> NewsListState = NewsListViewModelStateReducer

    /**
     * The starting state is an empty, idle list with no pending one-shot events and the PUBLISHED
     * filter.
     */
    override fun getDefaultState(): NewsListState {
        return NewsListState(
            updateEvent = OneShot.empty(),
            newsList = emptyList(),
            hasMore = false,
            isComposingAllowed = OneShot.empty(),
            isLoading = false,
            error = OneShot.empty(),
            onNavigateToComposeNews = OneShot.empty(),
            onNavigateToEditNews = OneShot.empty(),
            isSingleRecipient = false,
            recipientGroupModel = null,
            filterState = NewsListFilterState.PUBLISHED,
            openFilters = OneShot.empty()
        )
    }

    fun subscribeToNewsLiveAlerts() = postAction(NewsListAction.SubscribeNewsAlert)

    /**
     * The mapper expands the single status into the list of statuses that SubscribeToData expects.
     */
    fun subscribeToData(status: HasStatusModel.Status) =
        postAction(NewsListAction.SubscribeToData(newsListMapper.mapToListOfStatuses(status)))

    /**
     * With the defaults, the fetch starts at offset 0 with no date bound. A date is sent as a
     * string in the US ISO 8601 format, and a null date stays null.
     */
    fun fetchNews(nextOffset: Int = 0, until: Date? = null) {
        val untilStr = until?.run { DateUtil.iso8601DateFormatUS.format(this) }
        postAction(NewsListAction.FetchNews(networkEid, nextOffset, filterState, untilStr))
    }

    fun initRecipient() = postAction(NewsListAction.InitRecipient(networkEid))

    fun loadDefaultRecipient() = postAction(NewsListAction.LoadDefaultRecipient(networkEid))

    /**
     * Intentionally empty: the groups are ignored and no action is posted.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onRecipientGroupsInitialized(groups: List<GroupResponse>) { }

    fun navigateToComposeNews() = postAction(NewsListAction.NavigateToComposeNews)

    fun navigateToEditNews(newsEid: String) = postAction(NewsListAction.NavigateToEditNews(newsEid))

    /**
     * Only posts SelectFilter and leaves the local filterState unchanged. Later fetches follow
     * setFilterState, not this call.
     */
    fun onFilterSelected(filterState: NewsListFilterState) = postAction(NewsListAction.SelectFilter(filterState))

    fun openFilters() = postAction(NewsListAction.OpenFilters)

    fun init(networkEid: String) {
        this.networkEid = networkEid
    }

    fun setFilterState(state: HasStatusModel.Status) {
        this.filterState = state
    }

    /**
     * displayDateDetails is passed on as the upper date bound only when filterState is PUBLISHED
     * or DRAFT. For any other status it is dropped, so the fetch uses the offset alone.
     */
    fun loadMore(nextOffset: Int, displayDateDetails: Date?) {
        // Only published and draft lists page by date
        val until = when (filterState) {
            HasStatusModel.Status.PUBLISHED, HasStatusModel.Status.DRAFT -> displayDateDetails
            else -> null
        }
        fetchNews(nextOffset = nextOffset, until = until)
    }
}
