/*
 * Defines the closed set of outcomes the news list can emit as Result values. Each one carries
 * only the data for one kind of change: an update notice, loaded news, the loading or paging flag,
 * an error, the default recipient, a navigation request, a selected filter, or a request to open
 * filters.
 */
package com.vallelix.feature.news.list

import com.vallelix.module.data.model.api.websocket.NewsPayload
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.viewmodel.rx.Result

sealed class NewsListResult : Result {
    data class NewsUpdated(val eventType: NewsPayload.EventType) : NewsListResult()
    data class NewsLoaded(val news: List<NewsModel>) : NewsListResult()
    data class IsLoadingStateUpdated(val isLoading: Boolean) : NewsListResult()
    data class HasMore(val hasMore: Boolean) : NewsListResult()
    data class Error(val throwable: Throwable) : NewsListResult()
    /**
     * recipientGroupModel may be null, and isSingleRecipient is carried alongside it as its own
     * flag.
     */
    data class DefaultRecipientLoaded(val recipientGroupModel: RecipientGroupModel?, val isSingleRecipient: Boolean) : NewsListResult()
    /**
     * Results without data are objects, so every emission of one is the same instance.
     */
    object OnNavigateToComposeNews : NewsListResult()
    data class OnNavigateToEditNews(val newsEid: String) : NewsListResult()
    data class OnFilterSelected(val filterState: NewsListFilterState) : NewsListResult()
    object OpenFilters : NewsListResult()
}
