/*
 * Defines the app's single Dagger component, built from the Application through its factory and
 * used once to inject VallelixApplication; Singleton providers in its modules yield one instance
 * per component.
 */
package com.vallelix.dagger

import android.app.Application
import com.vallelix.VallelixApplication
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, AppModule::class, ScreensModule::class, ViewModelModule::class, ConversationsModule::class, GroupSelectionModule::class, TaskAssigneesModule::class, TasksModule::class])
interface AppComponent {
    fun inject(application: VallelixApplication)

    @Component.Factory
    interface Factory {
        // BindsInstance puts the Application into the graph, where AppModule exposes it as
        // Context.
        fun create(@BindsInstance application: Application): AppComponent
    }
}
