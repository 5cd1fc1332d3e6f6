/*
 * Defines the results a group selection flow can emit: loading start, finish and failure markers,
 * a paging flag, a wrapped error, and loaded payloads for three selection modes (people filter,
 * recipients, task assignees). Each mode has a GroupsLoaded variant holding a level of groups
 * under a parent, and a RootScreenLoaded variant (two for the people filter) describing which
 * top-level categories exist.
 */
package com.vallelix.feature.groupselection

import com.vallelix.module.data.model.api.response.GroupTypeResponse
import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.RecipientGroupModel
import com.vallelix.module.data.model.domain.RecipientModel

/**
 * Being sealed, a when over these results can be exhaustive, so adding a subclass forces every
 * such when to handle it.
 */
sealed class GroupSelectionResult {

    object LoadingFinished : GroupSelectionResult()

    object LoadingStarted : GroupSelectionResult()

    object LoadingFailed: GroupSelectionResult()

    /**
     * Carries only the paging flag; none of the GroupsLoaded variants hold one themselves.
     */
    data class HasMore(val hasMore: Boolean) : GroupSelectionResult()

    sealed class PeopleFilterResult : GroupSelectionResult() {
        /**
         * The parent model is nullable while its eid is not, so an eid can be present without a
         * resolved parent model.
         */
        data class GroupsLoaded(
            val groups: List<GroupModel>,
            val parentGroupModel: GroupModel?,
            val parentGroupEid: String,
            val groupTypes: List<GroupTypeResponse>
        ) : PeopleFilterResult()
        data class RootScreenLoaded(
            val hasBusinessUnits: Boolean,
            val hasDepartments: Boolean,
            val groupTypes: List<GroupTypeResponse>,
            val type: GroupSelectionCollectionType
        ) : PeopleFilterResult()
        /**
         * Unlike every other groups list here, this one is nullable, so consumers must handle null
         * as well as empty.
         */
        data class RootScreenLoadedExternalUser(
            val groups: List<GroupModel>?,
            val groupTypes: List<GroupTypeResponse>,
            val type: GroupSelectionCollectionType
        ) : PeopleFilterResult()
    }

    sealed class RecipientResult : GroupSelectionResult() {
        data class GroupsLoaded(
            val groups: List<RecipientGroupModel>,
            val parentGroupModel: RecipientGroupModel?,
            val parentGroupEid: String,
            val groupTypes: List<GroupTypeResponse>,
            val type: GroupSelectionCollectionType
        ) : RecipientResult()
        data class RootScreenLoaded(
            val showUsers: Boolean,
            val hasBusinessUnits: Boolean,
            val hasDepartments: Boolean,
            val hasBasicGroups: Boolean,
            val groupTypes: List<GroupTypeResponse>,
            val type: GroupSelectionCollectionType
        ) : RecipientResult()
    }

    sealed class TaskAssigneesResult : GroupSelectionResult() {
        /**
         * Both children and parent are RecipientModel, and only this variant adds isParentEnabled.
         */
        data class GroupsLoaded(
            val groups: List<RecipientModel>,
            val parentGroupModel: RecipientModel?,
            val parentGroupEid: String,
            val isParentEnabled: Boolean,
            val groupTypes: List<GroupTypeResponse>,
        ) : TaskAssigneesResult()
        data class RootScreenLoaded(
            val hasBusinessUnits: Boolean,
            val hasDepartments: Boolean,
            val hasBasicGroups: Boolean,
            val groupTypes: List<GroupTypeResponse>,
            val type: GroupSelectionCollectionType
        ) : TaskAssigneesResult()
    }

    /**
     * Holds the cause, whereas LoadingFailed carries no detail.
     */
    data class Error(val throwable: Throwable) : GroupSelectionResult()
}
