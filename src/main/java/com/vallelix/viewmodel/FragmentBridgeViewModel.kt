/*
 * Fragments publish a configuration for each menu id into one map LiveData that the activity
 * observes, and they register which menu ids handle back presses themselves. The activity calls
 * onFabClicked or onBackPressed, and each call posts a fresh ActivityCallsState that fragments
 * observe. Each posted state fills one OneShot and leaves the other empty, so an observer reading
 * a re-delivered state gets nothing a second time.
 */
package com.vallelix.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.ui.activities.ActivityConfiguration
import com.vallelix.ui.state.UiStateWithId
import com.vallelix.ui.state.UiStateWithIdDelegate
import com.vallelix.ui.view.FabAction
import com.vallelix.viewmodel.rx.OneShot
import javax.inject.Inject

/**
 * Shared by the host activity and its fragments. Fragments give the configuration of their screen
 * (by menu id) and take over back presses; the activity reports FAB taps and those back presses.
 */
class FragmentBridgeViewModel @Inject constructor() : ViewModel() {

    data class ActivityCallsState(
        val fabAction: OneShot<FabAction>,
        val onBackPressed: OneShot<Int>
    ) : UiStateWithId by UiStateWithIdDelegate()

    private val configurations = MutableLiveData<Map<Int, ActivityConfiguration>>(emptyMap())
    private val activityCalls = MutableLiveData<ActivityCallsState>()
    /**
     * A plain set that is read only through isBackPressOverridden and notifies no one when it
     * changes; adding an id already present or removing an absent one has no effect.
     */
    private val backPressOverrides = mutableSetOf<Int>()

    fun updateActivityConfiguration(menuId: Int, configuration: ActivityConfiguration) {
        /**
         * Builds a new map so that observers are notified; an earlier entry for the same menu id
         * is replaced.
         */
        configurations.value = configurations.value.orEmpty() + (menuId to configuration)
    }

    fun observeActivityConfiguration(owner: LifecycleOwner, observer: Observer<Map<Int, ActivityConfiguration>>) =
        configurations.observe(owner, observer)

    fun configurationOf(menuId: Int): ActivityConfiguration? = configurations.value?.get(menuId)

    fun observeActivityCalls(owner: LifecycleOwner, observer: Observer<ActivityCallsState>) =
        activityCalls.observe(owner, observer)

    fun overrideBackPress(menuId: Int, override: Boolean) {
        if (override) backPressOverrides += menuId else backPressOverrides -= menuId
    }

    fun isBackPressOverridden(menuId: Int) = menuId in backPressOverrides

    fun onFabClicked(action: FabAction) {
        activityCalls.value = ActivityCallsState(OneShot(action), OneShot.empty())
    }

    fun onBackPressed(menuId: Int) {
        activityCalls.value = ActivityCallsState(OneShot.empty(), OneShot(menuId))
    }
}
