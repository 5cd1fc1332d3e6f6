/*
 * Holds the news list screen state as one immutable data class. OneShot wraps the event-like
 * values (update notice, composing permission, navigation, filter opening, error). The list,
 * paging and loading flags, recipient and filter are plain values.
 */
package com.vallelix.feature.news.list

import com.vallelix.module.data.model.api.websocket.NewsPayload
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

/**
 * The delegate expression runs on each construction, including copy(), so every instance gets its
 * own delegate; equals uses only the constructor properties.
 */
data class NewsListState(
    val updateEvent: OneShot<NewsPayload.EventType?>,
    val newsList: List<NewsModel>,
    val hasMore: Boolean,
    val isLoading: Boolean,
    val isComposingAllowed: OneShot<Boolean>,
    val isSingleRecipient: Boolean,
    val recipientGroupModel: RecipientGroupModel?,
    val onNavigateToComposeNews: OneShot<NewsListResult.OnNavigateToComposeNews>,
    val onNavigateToEditNews: OneShot<NewsListResult.OnNavigateToEditNews>,
    val openFilters: OneShot<Unit>,
    val filterState: NewsListFilterState,
    val error: OneShot<Throwable>
) : UiStateWithId by UiStateWithIdDelegate()
