/*
 * Holds what the group selection screen renders, with error and checkLoadMore wrapped in OneShot.
 * Only isTopBarVisible has a default. Every construction, including copy, creates a new
 * UiStateWithIdDelegate.
 */
package com.vallelix.feature.groupselection

import com.vallelix.ui.models.GroupSelectionUiModel
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.viewmodel.rx.OneShot

data class GroupSelectionState(
    val error: OneShot<Throwable>,
    val items: List<GroupSelectionUiModel>,
    val isLoading: Boolean,
    val hasMore: Boolean,
    val isTopBarVisible: Boolean = true,
    val parentHeader: String?,
    val listHeader: String?,
    val parentGroupUiModel: GroupSelectionUiModel?,
    val checkLoadMore: OneShot<Unit>
) : UiStateWithId by UiStateWithIdDelegate()
