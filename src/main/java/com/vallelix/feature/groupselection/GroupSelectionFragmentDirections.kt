/*
 * Builds the navigation request that reopens this group selection destination on top of itself for
 * a given group, and the companion factory is the only way to create one.
 */
package com.vallelix.feature.groupselection

import android.os.Bundle
import androidx.navigation.NavDirections
import nl.vallelix.alliancehealthcare.R

class GroupSelectionFragmentDirections private constructor() {
    private data class ActionSelectGroupsFragmentSelf(
        val `groupEid`: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_selectGroupsFragment_self

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The group id is stored under the key "groupEid", so the receiving side must read
                // it back with that same key.
                result.putString("groupEid", this.`groupEid`)
                return result
            }
    }

    companion object {
        fun actionSelectGroupsFragmentSelf(groupEid: String): NavDirections =
            ActionSelectGroupsFragmentSelf(groupEid)
    }
}
