/*
 * Gives each listed activity and fragment its own Dagger subcomponent, so that calling the Android
 * injector in that screen fills its Inject fields from the app graph. The injectors reach a screen
 * through VallelixApplication's androidInjector. A screen not listed here cannot be injected,
 * because the dispatching injector throws when it finds no factory for that class.
 */
package com.vallelix.dagger

import com.vallelix.feature.conversations.list.ConversationsListFragment
import com.vallelix.feature.conversations.thread.ConversationThreadActivity
import com.vallelix.feature.groupselection.GroupSelectionActivity
import com.vallelix.feature.groupselection.GroupSelectionFragment
import com.vallelix.feature.password.SetPasswordActivity
import com.vallelix.feature.tasks.assignees.TaskAssigneesListActivity
import com.vallelix.feature.tasks.assignees.TaskAssigneesListFragment
import com.vallelix.feature.user.profile.UserActivity
import com.vallelix.feature.tasks.tags.SelectTagsActivity
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.activities.SelectUsersActivity
import com.vallelix.ui.fragments.tasks.CreateTaskFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Every activity and fragment that injects itself.
 */
@Module
abstract class ScreensModule {

    /**
     * No modules or scope are given, so each subcomponent only sees the bindings of AppComponent.
     */
    @ContributesAndroidInjector
    abstract fun setPasswordActivity(): SetPasswordActivity

    @ContributesAndroidInjector
    abstract fun selectUsersActivity(): SelectUsersActivity

    @ContributesAndroidInjector
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector
    abstract fun conversationsListFragment(): ConversationsListFragment

    @ContributesAndroidInjector
    abstract fun conversationThreadActivity(): ConversationThreadActivity

    @ContributesAndroidInjector
    abstract fun groupSelectionActivity(): GroupSelectionActivity

    @ContributesAndroidInjector
    abstract fun groupSelectionFragment(): GroupSelectionFragment

    @ContributesAndroidInjector
    abstract fun taskAssigneesListActivity(): TaskAssigneesListActivity

    @ContributesAndroidInjector
    abstract fun taskAssigneesListFragment(): TaskAssigneesListFragment

    @ContributesAndroidInjector
    abstract fun userActivity(): UserActivity

    @ContributesAndroidInjector
    abstract fun createTaskFragment(): CreateTaskFragment

    @ContributesAndroidInjector
    abstract fun selectTagsActivity(): SelectTagsActivity
}
